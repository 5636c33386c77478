/*
 * Adapts one loaded native ad to the NativeAdHandler interface so the host can create, bind and
 * track its views. createView supplies a NativeAdContainer (type 0) or a MediaView (type 1).
 * onViewAttached records the root view, and registerView binds the ad to the container's first
 * child and hooks exposure, click, status and close events. bindView attaches video playback to a
 * MediaView. The close handler and event callbacks read the recorded root view, so onViewAttached
 * should run before those events fire. Ad text comes from a GdtAdMaterial built over the same
 * native ad.
 */
package com.sdk.ad.gdt.binder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.ADActivity;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.sdk.ad.base.AdConfig2;
import com.sdk.ad.base.api.AdData2;
import com.sdk.ad.base.api.AdPlacement;
import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.listener.LifecycleCallback;
import com.sdk.ad.base.util.Logger;
import com.sdk.ad.gdt.config.GdtAdConfig;
import com.sdk.ad.gdt.material.GdtAdMaterial;

import java.util.List;

public class GdtAdDataBinder implements NativeAdHandler, AdPlacement {
    private NativeUnifiedADData nativeAd;
    /**
     * Built once in the constructor from nativeAd; getAdInfo returns this same instance on every
     * call.
     */
    private AdData2 adMaterial;
    /**
     * Root view recorded by onViewAttached; event callbacks report it and the close handler hides
     * it.
     */
    private View adView;
    private GdtAdConfig adConfig;

    public GdtAdDataBinder(NativeUnifiedADData nativeAd, GdtAdConfig adConfig) {
        this.nativeAd = nativeAd;
        this.adConfig = adConfig;
        this.adMaterial = new GdtAdMaterial(nativeAd);
    }

    @Override
    public boolean isDarkMode() {
        // Reads adConfig without a null check, unlike getSlotId, so a config is required here.
        return adConfig.isDarkMode();
    }

    @Override
    public boolean isAvailable(Activity activity) {
        // True only when the activity is the SDK's ADActivity; any other activity, or null, gives
        // false.
        return activity instanceof ADActivity;
    }

    @Override
    public AdData2 getAdInfo() {
        return adMaterial;
    }

    @Override
    public void registerView(Activity ctx, final ViewGroup container, List<View> views, final List<View> descViews, final View close, final AdInteractionListener listener) {
        NativeAdContainer nativeAdContainer = null;
        try {
            // The container's first child is expected to be a NativeAdContainer, the type
            // createView returns for type 0.
            nativeAdContainer = (NativeAdContainer) container.getChildAt(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Binds using the container's own context rather than ctx, and passes views as the list of
        // clickable views.
        nativeAd.bindAdToView(nativeAdContainer.getContext(), nativeAdContainer, null, views);

        // Show and click callbacks report adView, the view last passed to onViewAttached, rather than
        // container.
        this.nativeAd.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (AdConfig2.debug) Logger.logDebug("[GDTAdDataBinder|onADExposed]");
                if (listener != null) listener.onAdShow(GdtAdDataBinder.this, adView);
            }

            @Override
            public void onADClicked() {
                if (AdConfig2.debug) Logger.logDebug("[GDTAdDataBinder|onADClicked]");
                if (listener != null) listener.onADClicked(GdtAdDataBinder.this, adView);
            }

            @Override
            public void onADError(AdError adError) {
            }

            @Override
            public void onADStatusChanged() {
                // On a status change, the first desc view, which must be a TextView, is set to the
                // material's ad info text. Any other desc views are left unchanged.
                if (descViews != null && !descViews.isEmpty()) {
                    ((TextView) descViews.get(0)).setText(adMaterial.getAdInfo());
                }
            }
        });

        if (close != null) {
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AdConfig2.debug) Logger.logDebug("[GDTAdDataBinder|onADClosed]");
                    // Hides adView, empties it if it has children, then notifies the listener.
                    // adView is cast to ViewGroup without a check, so it must be a ViewGroup here.
                    adView.setVisibility(View.GONE);
                    if (((ViewGroup) adView).getChildCount() > 0) {
                        ((ViewGroup) adView).removeAllViews();
                    }
                    if (listener != null) listener.onAdClosed(GdtAdDataBinder.this, adView);
                }
            });
        }
    }

    @Override
    public void bindView(View nativeAdView) {
        VideoOption.Builder builder = new VideoOption.Builder();
        // Uses auto-play policy 0, starts muted, shows a cover image and progress bar, enables the
        // detail page and turns off user control. nativeAdView must be a MediaView, such as
        // createView returns for type 1.
        builder.setAutoPlayPolicy(0);
        builder.setAutoPlayMuted(true);
        builder.setNeedCoverImage(true);
        builder.setNeedProgressBar(true);
        builder.setEnableDetailPage(true);
        builder.setEnableUserControl(false);
        VideoOption option = builder.build();
        // Every media callback is empty, so video events are not forwarded to the host.
        nativeAd.bindMediaView((MediaView) nativeAdView, option, new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
            }

            @Override
            public void onVideoLoading() {
            }

            @Override
            public void onVideoReady() {
            }

            @Override
            public void onVideoStart() {
            }

            @Override
            public void onVideoPause() {
            }

            @Override
            public void onVideoResume() {
            }

            @Override
            public void onVideoCompleted() {
            }

            @Override
            public void onVideoError(AdError adError) {
            }

            @Override
            public void onVideoStop() {
            }

            @Override
            public void onVideoLoaded(int i) {
            }

            @Override
            public void onVideoClicked() {
            }
        });
    }

    @Override
    public void onViewAttached(View nativeAdView) {
        adView = nativeAdView;
    }

    @Override
    public View createView(Context context, int viewType) {
        // Type 0 gives the ad container and type 1 the media view; any other type returns null.
        switch (viewType) {
            case 0:
                return new NativeAdContainer(context);
            case 1:
                return new MediaView(context);
            default:
                break;
        }
        return null;
    }

    @Override
    public void load() {
        // Only resumes the ad already held; no request is made here.
        if (nativeAd != null) nativeAd.resume();
    }

    @Override
    public void release() {
        // Destroys the native ad but keeps the reference, so later calls still reach the destroyed
        // ad.
        if (nativeAd != null) nativeAd.destroy();
    }

    /**
     * Always reports rendered; toggleDownload and setLifecycleCallback have no effect.
     */
    @Override
    public boolean isRendered() {
        return true;
    }

    @Override
    public void toggleDownload() {
    }

    @Override
    public String getPlacementId() {
        return "gdt_native";
    }

    @Override
    public void setLifecycleCallback(LifecycleCallback callback) {

    }

    @Override
    public String getSlotId() {
        // Uses the same slot id rule as GdtAdSource: the config's code id, or null without a
        // config.
        return adConfig != null ? adConfig.getCodeId() : null;
    }
}
