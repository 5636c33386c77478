/*
 * Connects the shared ad-loading interface to the com.qq.e ad SDK for native unified, native
 * express and splash ads. init stores the app key in the static GdtSdk.appId, and every later load
 * passes that value to the SDK, so init must run first. Native loads build the SDK object with a
 * context from ContextProxy and start the request. SDK events come back through inner wrappers
 * that translate them into the shared listener calls and identify themselves as placement "gdt",
 * with the config's code id as slot id. The reward video methods do nothing.
 */
package com.sdk.ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.sdk.ad.base.AdConfig2;
import com.sdk.ad.base.api.AdLoader;
import com.sdk.ad.base.api.AdPlacement;
import com.sdk.ad.base.api.FileUriConverter;
import com.sdk.ad.base.config.AdSourceConfig;
import com.sdk.ad.base.config.AppConfig;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.listener.AdLoadCallback;
import com.sdk.ad.base.listener.AdLoadListener;
import com.sdk.ad.base.listener.RewardRequestListener;
import com.sdk.ad.base.listener.RewardVideoListener;
import com.sdk.ad.base.listener.SplashAdListener;
import com.sdk.ad.base.proxy.ContextProxy;
import com.sdk.ad.base.util.Logger;
import com.sdk.ad.gdt.adapter.GdtNativeListener;
import com.sdk.ad.gdt.config.GdtAdConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 广点通广告实现类
 */
public class GdtAdPlatform implements AdLoader {

    /**
     * A null config leaves GdtSdk.appId as it was; the context and converter are not used.
     */
    @Override
    public void init(Context context, AppConfig config, FileUriConverter converter) {
        if (config != null) {
            GdtSdk.appId = config.getAppKey();
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void loadAd(Context context, AdSourceConfig config, AdLoadCallback callback) {
        // Native loads use the context the proxy provider builds for "gdt", whereas the splash
        // path uses the caller's context directly.
        Context newContext = ContextProxy.getProvider().createContext(context, "gdt");
        // Only ad position type 0 is loaded here, as a native unified ad whose events go to
        // GdtNativeListener. Any other type returns without calling the callback.
        if (config.getAdPosType() == 0) {
            GdtNativeListener adListener = new GdtNativeListener(callback, (GdtAdConfig) config);
            NativeUnifiedAD adManager = new NativeUnifiedAD(newContext, GdtSdk.appId, config.getCodeId(), adListener);
            adManager.setVideoPlayPolicy(1);
            adManager.setVideoADContainerRender(1);
            // Both video settings are applied before loadData requests getAdCount ads.
            adManager.loadData(config.getAdCount());
        }
    }

    @Override
    public int getAdRenderType(AdSourceConfig config) {
        // Position type 1 maps to render type 2, and every other type maps to 1.
        if (config.getAdPosType() == 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public void loadAd(Context context, AdSourceConfig config, AdLoadListener loadListener, AdInteractionListener interactionListener) {
        Context newContext = ContextProxy.getProvider().createContext(context, "gdt");
        // One wrapper receives both load and interaction events for the whole batch of express
        // ads.
        NativeExpressWrapper listener = new NativeExpressWrapper(loadListener, interactionListener, config);
        ADSize adSize = buildAdSize(config);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(newContext, adSize, GdtSdk.appId, config.getCodeId(), listener);
        // Autoplay policy 0 with muted autoplay is set through VideoOption before loadAD requests
        // getAdCount ads.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        nativeExpressAD.setVideoPlayPolicy(1);
        nativeExpressAD.loadAD(config.getAdCount());
    }

    @Override
    public void loadSplashAd(Context context, AdSourceConfig config, ViewGroup container, SplashAdListener listener) {
        // The context must be an Activity, or the cast below throws ClassCastException.
        SplashAdWrapper listenerWrapper = new SplashAdWrapper(container, listener, config);
        SplashAD splashAd = new SplashAD((Activity) context, null, GdtSdk.appId, config.getCodeId(), listenerWrapper, 0);
        listenerWrapper.setSplashAd(splashAd);
        // Fetches the ad and shows it inside container; SplashAdWrapper later reports the
        // container's first child as the ad view.
        splashAd.fetchAndShowIn(container);
    }

    @Override
    public void loadRewardVideoAd(Activity activity, AdSourceConfig config, RewardVideoListener listener) {

    }

    @Override
    public void requestRewardVideoAd(Activity activity, AdSourceConfig config, RewardRequestListener listener) {

    }

    /**
     * Width and height come straight from the config, with no scaling or defaults.
     */
    private ADSize buildAdSize(AdSourceConfig config) {
        int width = config.getAdWidth();
        int height = config.getAdHeight();
        return new ADSize(width, height);
    }

    /**
     * Bridges express-ad events: load results go to loadListener and display events go to
     * interactionListener. Either listener may be null, and each call checks it.
     */
    private class NativeExpressWrapper implements NativeExpressAD.NativeExpressADListener, AdPlacement {
        private AdLoadListener loadListener;
        private AdInteractionListener interactionListener;

        private AdSourceConfig adConfig;

        public NativeExpressWrapper(AdLoadListener loadListener, AdInteractionListener interactionListener, AdSourceConfig adConfig) {
            this.loadListener = loadListener;
            this.interactionListener = interactionListener;
            this.adConfig = adConfig;
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            if (AdConfig2.debug) {
                Logger.logDebug("[GdtAdImpl|onADLoaded] size:" + (list != null ? list.size() : 0));
            }

            if (list == null || list.size() <= 0) {
                if (loadListener != null) {
                    loadListener.onError(this,
                            -2,
                            "no data");
                }
                return;
            }

            if (loadListener != null) {
                List nativeAdViews = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).render();
                    nativeAdViews.add(list.get(i));
                }
                loadListener.onLoadedView(this, nativeAdViews);
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView view) {
            if (AdConfig2.debug) {
                Logger.logDebug("[GdtAdImpl|onRenderFail] " + view.getBoundData().getTitle());
            }
            if (interactionListener != null) {
                interactionListener.onError(this, -4, "RenderFail!");
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView view) {
            if (AdConfig2.debug) {
                Logger.logDebug("[GdtAdImpl|onRenderSuccess] " + view.getBoundData().getTitle());
            }
        }

        @Override
        public void onADExposure(NativeExpressADView view) {
            if (AdConfig2.debug) {
                Logger.logDebug("[GdtAdImpl|onADExposure] " + view.getBoundData().getTitle());
            }
            if (interactionListener != null) {
                interactionListener.onAdShow(this, view);
            }
        }

        @Override
        public void onADClicked(NativeExpressADView view) {
            if (AdConfig2.debug) {
                Logger.logDebug("[GdtAdImpl|onADClicked] " + view.getBoundData().getTitle());
            }
            if (interactionListener != null) {
                interactionListener.onADClicked(this, view);
            }
        }

        @Override
        public void onADClosed(NativeExpressADView view) {
            if (AdConfig2.debug) {
                Logger.logDebug("[GdtAdImpl|onADClosed] " + view.getBoundData().getTitle());
            }
            if (interactionListener != null) {
                interactionListener.onAdClosed(this, view);
            }
        }

        @Override
        public void onADLeftApplication(NativeExpressADView view) {
            if (AdConfig2.debug) {
                Logger.logDebug("[GdtAdImpl|onADLeftApplication] " + view.getBoundData().getTitle());
            }
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView view) {
            if (AdConfig2.debug) {
                Logger.logDebug("[GdtAdImpl|onADOpenOverlay] " + view.getBoundData().getTitle());
            }
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView view) {
            if (AdConfig2.debug) {
                Logger.logDebug("[GdtAdImpl|onADCloseOverlay] " + view.getBoundData().getTitle());
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            if (AdConfig2.debug) {
                Logger.logDebug("[GdtAdImpl|onNoAD] errorCode:" + adError.getErrorCode() + ", errorMsg:" + adError.getErrorMsg());
            }
            if (loadListener != null) {
                loadListener.onError(this,
                        -2,
                        adError.getErrorMsg() + ",code:" + adError.getErrorCode());
            }

            if (interactionListener != null) {
                interactionListener.onError(this, -2, adError.getErrorMsg() + ",code:" + adError.getErrorCode());
            }
        }

        @Override
        public String getPlacementId() {
            return "gdt";
        }

        @Override
        public String getSlotId() {
            return adConfig == null ? null : adConfig.getCodeId();
        }
    }

    /**
     * Bridges splash events to SplashAdListener, and a null listener turns every event into a
     * no-op. Unlike the express wrapper, it passes the SDK's own error code through.
     */
    private class SplashAdWrapper implements SplashADListener, AdPlacement {
        private ViewGroup container;

        private SplashAdListener listener;

        private AdSourceConfig adConfig;

        public SplashAdWrapper(ViewGroup container, SplashAdListener listener, AdSourceConfig adConfig) {
            this.container = container;
            this.listener = listener;
            this.adConfig = adConfig;
        }

        @Override
        public void onADDismissed() {
            if (listener != null) {
                listener.onAdSkip(this);
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            if (listener != null) {
                listener.onError(this, adError.getErrorCode(), adError.getErrorMsg());
            }
        }

        @Override
        public void onADPresent() {
            if (listener != null) {
                View adView = null;
                if (container != null && container.getChildCount() > 0) {
                    adView = container.getChildAt(0);
                }
                listener.onAdRendered(this, adView);
            }
        }

        @Override
        public void onADClicked() {
            if (listener != null) {
                listener.onAdClicked(this, container != null && container.getChildCount() > 0 ? container.getChildAt(0) : null);
            }
        }

        @Override
        public void onADTick(long l) {

        }

        @Override
        public void onADExposure() {
            if (listener != null) {
                listener.onAdShow(this);
            }
        }

        @Override
        public String getSlotId() {
            return adConfig == null ? null : adConfig.getCodeId();
        }

        public void setSplashAd(SplashAD splashAd) {

        }

        @Override
        public String getPlacementId() {
            return "gdt";
        }
    }
}
