/*
 * Adapts one Torch semi-native ad to the SDK's NativeAdHandler and AdPlacement interfaces, and
 * createBinders builds one binder per loaded ad. registerView binds the ad to the container's
 * first child and the click views, then installs a Torch event listener that forwards show, click
 * and creative-click events to the AdInteractionListener. Each callback passes whatever view
 * onViewAttached last stored in adView, so that call is expected to happen before events arrive.
 * Clicks also run toggleDownload, which uses the downloadPending flag to decide whether to ask
 * Torch to change the download state.
 */
package com.sdk.ad.torch.binder;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;
import com.sdk.ad.base.AdConfig2;
import com.sdk.ad.base.api.AdData2;
import com.sdk.ad.base.api.AdPlacement;
import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.base.config.AdSourceConfig;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.listener.LifecycleCallback;
import com.sdk.ad.base.util.Logger;
import com.sdk.ad.torch.adapter.TorchNativeAd;
import com.sdk.ad.torch.download.TorchDownloadAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Torch数据绑定实现
 *
 */

public class TorchDataBinder implements NativeAdHandler, AdPlacement {

    private TorchSemiNativeAd ad;
    private AdData2 viewAdapter;
    private AdSourceConfig adSlot;
    /**
     * When true, the next click on a download-type ad calls changeDownloadStatus; registerView
     * sets it from the app status.
     */
    private boolean downloadPending = false;
    private Activity activity;
    private AdInteractionListener listener;
    private View adView;

    /**
     * 应用下载状态
     */
    private static final int STATUS_DOWNLOAD = 0;
    /**
     * These values match the literal cases in getButtonLabel and the status 1 check in
     * registerView.
     */
    private static final int STATUS_DOWNLOADING = 1;
    private static final int STATUS_CONTINUE = 2;
    private static final int STATUS_INSTALL = 3;
    private static final int STATUS_FAILED = 4;
    private static final int STATUS_CANCELED = 5;
    private static final int STATUS_OPEN = 6;

    /**
     * The TorchNativeAd wrapper is built once here and returned unchanged by getAdInfo.
     */
    public TorchDataBinder(TorchSemiNativeAd ad, AdSourceConfig adSlot) {
        this.ad = ad;
        this.adSlot = adSlot;
        this.viewAdapter = new TorchNativeAd(ad);
    }

    public static List<NativeAdHandler> createBinders(List<TorchSemiNativeAd> list, AdSourceConfig adSlot) {
        // Returns null rather than an empty list for a null or empty input, so callers must check
        // for null.
        if (list == null || list.size() <= 0) return null;
        List<NativeAdHandler> binderList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            binderList.add(new TorchDataBinder(list.get(i), adSlot));
        }
        return binderList;
    }

    /**
     * A status outside 0 to 6 falls back to the ad's own button text instead of a fixed label.
     */
    private String getButtonLabel () {
        switch (ad.getAPPStatus()) {
            case 0:
                return "下载";
            case 1:
                return "下载中";
            case 2:
                return "继续";
            case 3:
                return "安装";
            case 4:
                return "下载失败";
            case 5:
                return "下载取消";
            case 6:
                return "打开";
            default:
                return ad.getButtonText();
        }
    }

    // 关闭按钮点击
    private View.OnClickListener closeClickListener = new View.OnClickListener() {
        // Hides the ad view before notifying the listener. adView is the view last passed to
        // onViewAttached.
        @Override
        public void onClick (View v) {
            if (AdConfig2.debug) {
                Logger.logDebug("[TorchDataBinder|onAdClosed]");
            }
            ad.onAdClosed();
            adView.setVisibility(View.GONE);
            if (listener != null) {
                listener.onAdClosed(TorchDataBinder.this, adView);
            }
        }
    };

    @Override
    public void registerView(
            Activity activity,
            ViewGroup container,
            List<View> clickViews,
            List<View> creativeViews,
            View closeView,
            AdInteractionListener listener) {
        this.activity = activity;
        this.listener = listener;
        TorchNativeRootView adRootView = null;
        // A first child that is not a TorchNativeRootView throws ClassCastException, which is
        // caught here, and an empty container makes getChildAt return null; in both cases null is
        // passed to bindAdToView.
        try {
            adRootView = (TorchNativeRootView) container.getChildAt(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Status 1 (downloading) starts the flag as true, so the first click calls
        // changeDownloadStatus; any other status starts it false, so the first click only arms it.
        downloadPending = ad.getAPPStatus() == 1;

        ad.bindAdToView(adRootView, clickViews);
        ad.setEventListener(new TorchEventListener() {
            @Override
            public void onAdShow(Object o) {
                handleAdShow((TorchSemiNativeAd) o);
            }

            @Override
            public void onAdClick(Object o) {
                handleAdClick((TorchSemiNativeAd) o);
            }

            @Override
            public void onAdCreativeClick(Object o) {
                handleCreativeClick((TorchSemiNativeAd) o);
            }

            public void handleAdShow(TorchSemiNativeAd nativeAd) {
                if (AdConfig2.debug) {
                    Logger.logDebug("[TorchDataBinder|onAdShow]");
                }
                if (listener != null) {
                    listener.onAdShow(TorchDataBinder.this, adView);
                }
            }

            public void handleAdClick(TorchSemiNativeAd nativeAd) {
                if (AdConfig2.debug) {
                    Logger.logDebug("[TorchDataBinder|onAdClick]");
                }
                // Runs before the listener is notified, so the download state has already been
                // toggled when onADClicked fires.
                toggleDownload();
                if (listener != null) {
                    listener.onADClicked(TorchDataBinder.this, adView);
                }
            }

            public void handleCreativeClick(TorchSemiNativeAd nativeAd) {
                if (AdConfig2.debug) {
                    Logger.logDebug("[TorchDataBinder|onAdCreativeClick]");
                }
                toggleDownload();
                if (listener != null) {
                    listener.onAdCreativeClick(TorchDataBinder.this, adView);
                }
            }
        });

        // Without a close view, the ad can only be dismissed through release, which calls
        // onAdClosed but neither hides the view nor notifies the listener.
        if (closeView != null) {
            closeView.setOnClickListener(closeClickListener);
        }
    }

    @Override
    public void load() {

    }

    @Override
    public boolean isDarkMode() {
        return adSlot.isDarkMode();
    }

    @Override
    public boolean isAvailable(Activity activity) {
        return false;
    }

    @Override
    public boolean isRendered() {
        return true;
    }

    @Override
    public void bindView(View view) {
        // The view must be a TorchNativeMediaView, such as the one createView returns for view
        // type 1, or the cast throws.
        ad.bindMediaView((TorchNativeMediaView) view);
    }

    @Override
    public void onViewAttached(View view) {
        this.adView = view;
    }

    @Override
    public void setLifecycleCallback(LifecycleCallback lifecycleCallback) {
        if (ad != null && lifecycleCallback != null) {
            ad.setDownloadListener(new TorchDownloadAdapter(lifecycleCallback));
        }
    }

    @Override
    public View createView(Context context, int viewType) {
        // View type 0 gives the root view that registerView expects as the container's first
        // child, type 1 gives the media view for bindView, and any other type gives null.
        switch (viewType) {
            case 0:
                return new TorchNativeRootView(context);
            case 1:
                return new TorchNativeMediaView(context);
        }
        return null;
    }

    @Override
    public void release() {
        ad.onAdClosed();
    }

    @Override
    public String getPlacementId() {
        // If getAdSourceId returns 12, the placement id is "torch_12".
        return "torch_" + ad.getAdSourceId();
    }

    @Override
    public String getSlotId() {
        if (adSlot == null) return null;
        return adSlot.getCodeId();
    }

    @Override
    public void toggleDownload() {
        // Only action type 2 is handled. Starting from status 0, the first click only sets the
        // flag, the second calls changeDownloadStatus and clears it, and so on, so the call is
        // made on every second click.
        if (ad.getActionType() == 2) {
            if (downloadPending) {
                ad.changeDownloadStatus();
                if (AdConfig2.debug) {
                    Logger.logDebug("[TorchDataBinder]改变下载状态");
                }
            }
            this.downloadPending = !downloadPending;
        }
    }

    @Override
    public AdData2 getAdInfo() {
        return viewAdapter;
    }

}
