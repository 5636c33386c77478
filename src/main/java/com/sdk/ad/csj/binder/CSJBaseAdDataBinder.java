/*
 * Wraps one SDK native ad so the host can use it through NativeAdHandler and AdPlacement.
 * registerView hands the ad layout and click lists to the SDK, and relays the SDK's click,
 * creative-click and show events to the host listener. onViewAttached supplies the view that those
 * events report and that is hidden on close. A tap on the delete view either opens the SDK dislike
 * dialog or hides the ad and reports it closed, depending on the ContextProxy provider flag.
 * activity, adListener and adView stay null until registerView and onViewAttached have run.
 */
package com.sdk.ad.csj.binder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.DownloadStatusController;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sdk.ad.base.AdConfig2;
import com.sdk.ad.base.api.AdData2;
import com.sdk.ad.base.api.AdPlacement;
import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.listener.LifecycleCallback;
import com.sdk.ad.base.proxy.ContextProxy;
import com.sdk.ad.base.util.Logger;
import com.sdk.ad.csj.data.CSJAdInfo;
import com.sdk.ad.csj.listener.CsjAppDownloadListener;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

import java.util.List;

public class CSJBaseAdDataBinder implements NativeAdHandler, AdPlacement {

    /**
     * registerView and the delete-view handler do nothing when this is null, but createView and
     * toggleDownload dereference it directly, so they need it non-null.
     */
    protected TTNativeAd nativeAd;
    /**
     * 与dislike关联的dialog
     */
    private TTAdDislike dislikeDialog;
    /**
     * getSlotId tolerates null here, while isDarkMode dereferences it.
     */
    private CSJAdSourceConfig config;
    /**
     * Stored by registerView and used only when the dislike dialog is first built.
     */
    private Activity activity;
    private AdInteractionListener adListener;
    /**
     * Set only by onViewAttached. It is the view passed to every listener event and the one hidden
     * on close, so it is null if registerView's callbacks fire before attachment.
     */
    private View adView;
    private AdData2 adInfo;
    /**
     * Installed on the delete view by registerView.
     */
    private View.OnClickListener dislikeClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (nativeAd == null) {
                return;
            }

            if (ContextProxy.getProvider().isDislikeDialogEnabled()) {
                // The dialog is built and its callback bound only on the first tap. Later taps
                // reuse the same dialog.
                if (dislikeDialog == null) {
                    dislikeDialog = nativeAd.getDislikeDialog(activity);
                    dislikeDialog.setDislikeInteractionCallback(dislikeCallback);
                }
                dislikeDialog.showDislikeDialog();
            } else {
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
                if (adListener != null) {
                    adListener.onAdClosed(CSJBaseAdDataBinder.this, adView);
                }
            }
        }
    };
    private TTAdDislike.DislikeInteractionCallback dislikeCallback = new TTAdDislike.DislikeInteractionCallback() {
        @Override
        public void onSelected(int position, String value) {
            // Hiding and the close event both sit inside this check. Without a listener, a
            // selection leaves the ad visible.
            if (adListener != null) {
                adListener.onDislikeItemSelected(CSJBaseAdDataBinder.this, position, value);
                if (adView != null) {
                    adView.setVisibility(View.GONE);
                }
                adListener.onAdClosed(CSJBaseAdDataBinder.this, adView);
            }
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * adInfo is built once here, so getAdInfo returns the same object on every call.
     */
    public CSJBaseAdDataBinder(TTNativeAd nativeAd, CSJAdSourceConfig config) {
        this.nativeAd = nativeAd;
        this.config = config;
        adInfo = new CSJAdInfo(nativeAd);
    }

    @Override
    public boolean isDarkMode() {
        return config.isDarkMode();
    }

    @Override
    public boolean isAvailable(Activity activity) {
        return false;
    }

    @Override
    public void release() {

    }

    @Override
    public void registerView(Activity activity, ViewGroup nativeRoot, List<View> clickViews, List<View> creativeViews, View deleteView, AdInteractionListener listener) {
        if (nativeAd == null) {
            return;
        }

        this.activity = activity;
        this.adListener = listener;
        ViewGroup adLayout = (ViewGroup) nativeRoot.getChildAt(0);
        // Each SDK event is reported with adView from onViewAttached, not the view the SDK passes
        // in.
        nativeAd.registerViewForInteraction(adLayout, clickViews, creativeViews, deleteView, new TTNativeAd.AdInteractionListener() {

            @Override
            public void onAdClicked(View view, TTNativeAd ad) {
                if (AdConfig2.debug) {
                    Logger.logDebug("[CSJBaseAdDataBinder|onAdClicked]");
                }
                if (adListener != null) {
                    adListener.onADClicked(CSJBaseAdDataBinder.this, adView);
                }
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ad) {
                if (AdConfig2.debug) {
                    Logger.logDebug("[CSJBaseAdDataBinder|onAdCreativeClick]");
                }
                if (adListener != null) {
                    adListener.onAdCreativeClick(CSJBaseAdDataBinder.this, adView);
                }
            }

            @Override
            public void onAdShow(TTNativeAd ad) {
                if (AdConfig2.debug) {
                    Logger.logDebug("[CSJBaseAdDataBinder|onAdShow]");
                }
                if (adListener != null) {
                    adListener.onAdShow(CSJBaseAdDataBinder.this, adView);
                }
            }

        });

        // setOnClickListener replaces any click listener already on the delete view.
        if (deleteView != null) {
            deleteView.setOnClickListener(dislikeClickListener);
        }

    }

    @Override
    public void onViewAttached(View adView) {
        this.adView = adView;
    }

    @Override
    public void setLifecycleCallback(LifecycleCallback lifecycleCallback) {
        // A download listener is installed only for interaction type 4 with both objects non-null.
        // In every other case the lifecycle callback is dropped.
        if (nativeAd != null && lifecycleCallback != null && nativeAd.getInteractionType() == 4) {
            nativeAd.setDownloadListener(new CsjAppDownloadListener(lifecycleCallback));
        }
    }

    @Override
    public void load() {

    }

    @Override
    public void bindView(View container) {

    }

    @Override
    public View createView(Context context, int viewType) {
        // Only viewType 1 yields a view, the SDK's own ad view. The context is not used.
        if (viewType == 1) {
            return nativeAd.getAdView();
        } else {
            return null;
        }
    }

    @Override
    public String getSlotId() {
        if (config == null) {
            return null;
        } else {
            return config.getCodeId();
        }
    }

    @Override
    public String getPlacementId() {
        return "csj";
    }

    @Override
    public boolean isRendered() {
        return false;
    }

    @Override
    public void toggleDownload() {
        // When the ad has no download controller, nothing happens. Otherwise the controller is
        // asked to change the download status.
        DownloadStatusController downloadStatusController = nativeAd.getDownloadStatusController();
        if (downloadStatusController != null) {
            downloadStatusController.changeDownloadStatus();
            if (AdConfig2.debug) {
                Logger.logDebug("[CSJBaseAdDataBinder]改变下载状态");
            }
        }
    }

    @Override
    public AdData2 getAdInfo() {
        return adInfo;
    }
}
