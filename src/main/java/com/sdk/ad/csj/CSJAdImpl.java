/*
 * Adapts the CSJ (TTAdSdk) ad SDK to the shared AdLoader contract. init starts the SDK with a
 * TTAdConfig built from the app config and registers the file converter under the "csj" key. Each
 * load method casts the generic source config to CSJAdSourceConfig, builds an AdSlot from it and
 * hands it to one shared TTAdNative that is created on first use. Results come back through
 * listener objects: the Csj* listener classes for native, feed, express and reward ads, and the
 * two inner classes here for splash load and splash interaction events.
 */
package com.sdk.ad.csj;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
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
import com.sdk.ad.csj.config.CSJAdAppConfig;
import com.sdk.ad.csj.config.CSJAdSourceConfig;
import com.sdk.ad.csj.listener.CsjFeedListener;
import com.sdk.ad.csj.listener.CsjNativeListener;
import com.sdk.ad.csj.listener.CsjRewardRequestListener;
import com.sdk.ad.csj.listener.CsjRewardVideoListener;
import com.sdk.ad.csj.listener.CsjNativeExpressListener;

public class CSJAdImpl implements AdLoader {

    /**
     * One TTAdNative serves every load method. Each method creates it from the application context
     * of its own argument while it is still null, so the first load call fixes which context backs
     * it for the life of this object.
     */
    private TTAdNative mTTAdNative;

    /**
     * Initialises the SDK with a proxied context, then registers c2 under "csj", the same key that
     * loadAd passes to createContext and that the splash listeners return as their placement id.
     */
    @Override
    public void init(Context context, AppConfig c, FileUriConverter c2) {
        //接入网盟广告sdk的初始化操作
        TTAdSdk.init(ContextProxy.getProxyContext(context), buildAppConfig(c));

        //注册文件
        ContextProxy.getProvider().registerUriConverter("csj", c2);
    }

    @Override
    public void loadAd(Context context, AdSourceConfig c, AdLoadCallback callback) {
        // The caller's context is wrapped under the "csj" key before any SDK object is created
        // from it.
        Context c2 = ContextProxy.getProvider().createContext(context, "csj");
        // The cast throws ClassCastException if the config belongs to another provider, so only
        // CSJ configs may be routed here.
        CSJAdSourceConfig c3 = (CSJAdSourceConfig) c;
        // Only position type 2 takes the feed path. Every other value goes to the native loader,
        // including 3, which getAdRenderType reports as render type 2.
        if (c3.getAdPosType() == 2) {
            //信息流广告
            loadFeedAd(c2, c3, callback);
        } else {
            //其他类型的广告都按照 native 广告处理
            loadNativeAd(c2, c3, callback);
        }
    }


    /**
     * native 普通广告
     */
    private void loadNativeAd(Context context, CSJAdSourceConfig c3, final AdLoadCallback callback) {

        // Ad count and image size come from the config, and the native type is fixed at 1 as the
        // SDK comment requires.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(c3.getCodeId())//广告位id
                .setSupportDeepLink(c3.isSupportDeepLink())
                .setAdCount(c3.getAdCount()) //请求广告数量为1到3条
                .setNativeAdType(1) //请求原生广告时候，请务必调用该方法，设置参数为TYPE_BANNER或TYPE_INTERACTION_AD
                .setImageAcceptedSize(c3.getAdWidth(), c3.getAdHeight())//这个参数设置即可，不影响模版广告的size
                .build();

        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
        }

        // Results reach callback only through this listener, which also gets the same config used
        // to build the slot.
        CsjNativeListener l = new CsjNativeListener(callback, c3);
        mTTAdNative.loadNativeAd(adSlot, l);

    }

    /**
     * 信息流广告
     */
    private void loadFeedAd(Context context, CSJAdSourceConfig c3, final AdLoadCallback callback) {
        // Built like the native slot but without a native type, because the feed request does not
        // take one.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(c3.getCodeId())
                .setSupportDeepLink(c3.isSupportDeepLink())
                .setAdCount(c3.getAdCount()) //请求广告数量为1到3条
                .setImageAcceptedSize(c3.getAdWidth(), c3.getAdHeight())//这个参数设置即可，不影响模版广告的size
                .build();

        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
        }

        CsjFeedListener l = new CsjFeedListener(callback, c3);
        mTTAdNative.loadFeedAd(adSlot, l);

    }

    /**
     * 模版信息流广告
     */
    private void loadFeedTemplateAd(Context context, CSJAdSourceConfig c3, AdLoadListener loadListener, AdInteractionListener interactionListener) {
        // Unlike the other slot builders, deep link and ad count are fixed at true and 1 rather
        // than read from the config. The config size serves as both the express view size and the
        // image size, so a 600x300 config asks for a 600x300 express view.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(c3.getCodeId())
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(c3.getAdWidth(), c3.getAdHeight())
                .setImageAcceptedSize(c3.getAdWidth(), c3.getAdHeight())//这个参数设置即可，不影响模版广告的size
                .build();

        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
        }

        // This path reports through separate load and interaction listeners instead of an
        // AdLoadCallback.
        CsjNativeExpressListener l = new CsjNativeExpressListener(loadListener, interactionListener, c3);
        //调用feed广告异步请求接口
        mTTAdNative.loadNativeExpressAd(adSlot, l);
    }

    /**
     * This overload always requests a template (express) feed ad, whatever the position type.
     */
    @Override
    public void loadAd(Context context, AdSourceConfig c, AdLoadListener loadListener, AdInteractionListener interactionListener) {
        Context c2 = ContextProxy.getProvider().createContext(context, "csj");
        CSJAdSourceConfig c3 = (CSJAdSourceConfig) c;
        //模版信息流广告
        loadFeedTemplateAd(c2, c3, loadListener, interactionListener);
    }

    @Override
    public void loadSplashAd(Context context, AdSourceConfig adSourceConfig, ViewGroup adContent, SplashAdListener listener) {
        CSJAdSourceConfig c3 = (CSJAdSourceConfig) adSourceConfig;

        //创建广告位的构造器
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(c3.getCodeId())//广告位id
                .setSupportDeepLink(c3.isSupportDeepLink());

        // Image size is set only when the config asks for it; otherwise the slot carries no size.
        if (c3.needSetAdSize()) {
            builder.setImageAcceptedSize(c3.getAdWidth(), c3.getAdHeight());
        }
        AdSlot adSlot = builder.build();
        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(context.getApplicationContext());
        }

        SplashLoadListener l = new SplashLoadListener(adContent, listener, c3);

        // The config's timeout goes to the SDK, which signals expiry through
        // SplashLoadListener.onTimeout.
        mTTAdNative.loadSplashAd(adSlot, l, c3.getSplashTimeout());

    }

    /**
     * 激励视频广告
     */
    @Override
    public void loadRewardVideoAd(Activity activity, AdSourceConfig c, RewardVideoListener listener) {

        CSJAdSourceConfig c3 = (CSJAdSourceConfig) c;

        AdSlot adSlot = buildRewardVideoAdSlot(c3);

        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        }

        CsjRewardVideoListener l = new CsjRewardVideoListener(activity, c3, listener);

        mTTAdNative.loadRewardVideoAd(adSlot, l);
    }

    /**
     * Reward load and request differ only in the listener wrapped around the SDK callback. Both
     * use buildRewardVideoAdSlot and the shared TTAdNative.
     */
    @Override
    public void requestRewardVideoAd(Activity activity, AdSourceConfig c, RewardRequestListener listener) {
        CSJAdSourceConfig c3 = (CSJAdSourceConfig) c;

        AdSlot adSlot = buildRewardVideoAdSlot(c3);

        if (mTTAdNative == null) {
            mTTAdNative = TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext());
        }

        CsjRewardRequestListener l = new CsjRewardRequestListener(activity, c3, listener);

        mTTAdNative.loadRewardVideoAd(adSlot, l);
    }

    @Override
    public void destroy() {

    }

    @Override
    public int getAdRenderType(AdSourceConfig c) {
        // Position type 3 maps to render type 2 and every other type maps to 1, so a feed config
        // (type 2) yields 1.
        if (c.getAdPosType() == 3) {
            return 2;
        }
        return 1;
    }

    /**
     * Both reward entry points use this builder, so loaded and requested reward videos get
     * identical slots. Reward name, amount, user id and orientation always come from the config.
     */
    private AdSlot buildRewardVideoAdSlot(CSJAdSourceConfig config) {
        //创建广告位的构造器
        AdSlot.Builder builder = new AdSlot.Builder()
                .setCodeId(config.getCodeId())//广告位id
                .setSupportDeepLink(config.isSupportDeepLink())
                .setImageAcceptedSize(config.getAdWidth(), config.getAdHeight())
                .setRewardName(config.getRewardName()) //奖励的名称
                .setRewardAmount(config.getRewardAmount())  //奖励的数量
                .setUserID(config.getRewardUserId())//用户id,必传参数
                .setOrientation(config.getOrientation());//必填参数，期望视频的播放方向：TTAdConstant.HORIZONTAL 或 TTAdConstant.VERTICAL
        // TextUtils.isEmpty treats null and "" alike, so media extra is left out in both cases
        // rather than sent empty.
        if (!TextUtils.isEmpty(config.getMediaExtra())) {
            builder.setMediaExtra(config.getMediaExtra()); //附加参数（可选）
        }

        return builder.build();
    }

    /**
     * 构建 TTAdConfig
     */
    private static TTAdConfig buildAppConfig(AppConfig appConfig) {
        // An AppConfig that is not a CSJAdAppConfig throws ClassCastException here, which makes
        // init fail before TTAdSdk.init runs.
        CSJAdAppConfig c = (CSJAdAppConfig) appConfig;
        // Title bar theme and download network types are fixed values; every other setting is
        // copied from the config.
        return new TTAdConfig.Builder()
                .appId(c.getAppKey())
                .useTextureView(c.isUseTextureView())
                .appName(c.getAppName())
                .titleBarTheme(1)
                .allowShowNotify(c.isAllowShowNotify())
                .allowShowPageWhenScreenLock(c.isAllowShowPageWhenScreenLock())
                .debug(c.isDebug())
                .directDownloadNetworkType(4, 4)
                .supportMultiProcess(c.isSupportMultiProcess()) //是否支持多进程
                .build();
    }


    /**
     * 开屏广告
     */
    private class SplashLoadListener implements TTAdNative.SplashAdListener, AdPlacement {

        /**
         * The container into which onSplashAdLoad places the splash view.
         */
        private ViewGroup container;
        private SplashAdListener callback;
        private CSJAdSourceConfig config;

        public SplashLoadListener(ViewGroup container, SplashAdListener callback, CSJAdSourceConfig config) {
            this.container = container;
            this.callback = callback;
            this.config = config;
        }

        @Override
        public void onError(int i, String s) {
            // SDK errors are forwarded with this listener as the placement, so callers can read
            // its slot id and the "csj" placement id.
            if (callback != null) {
                callback.onError(this, i, s);
            }
        }

        @Override
        public void onTimeout() {
            // A timeout is reported as an ordinary error with code -3 and message "timeout".
            if (callback != null) {
                callback.onError(this, -3, "timeout");
            }
        }

        @Override
        public void onSplashAdLoad(TTSplashAd ttSplashAd) {
            // With no callback, the loaded ad is dropped: no interaction listener is set and
            // nothing is added to the container. Otherwise the view is attached first and then
            // passed to onAdRendered. onAdLoaded is never called on this path.
            if (callback != null) {
                ttSplashAd.setSplashInteractionListener(new SplashInteractionListener(callback, config));
                container.addView(ttSplashAd.getSplashView());
                callback.onAdRendered(this, ttSplashAd.getSplashView());
            }

        }

        @Override
        public String getSlotId() {
            // A null config yields a null slot id instead of throwing.
            if (config == null) {
                return null;
            }
            return config.getCodeId();
        }

        @Override
        public String getPlacementId() {
            return "csj";
        }
    }

    /**
     * Turns the SDK's splash interaction events into SplashAdListener calls, logging each one when
     * debug is on.
     */
    private class SplashInteractionListener implements TTSplashAd.AdInteractionListener, AdPlacement {

        private SplashAdListener callback;
        private CSJAdSourceConfig config;

        public SplashInteractionListener(SplashAdListener callback, CSJAdSourceConfig config) {
            this.callback = callback;
            this.config = config;
        }

        @Override
        public void onAdClicked(View view, int i) {
            // The SDK's int argument is not passed on; only the view reaches the caller.
            if (AdConfig2.debug) {
                Logger.logDebug("[onAdClicked]");
            }
            if (callback != null) {
                callback.onAdClicked(this, view);
            }
        }

        @Override
        public void onAdShow(View view, int i) {
            if (AdConfig2.debug) {
                Logger.logDebug("[onAdShow]");
            }
            if (callback != null) {
                callback.onAdShow(this);
            }
        }

        @Override
        public void onAdSkip() {
            if (AdConfig2.debug) {
                Logger.logDebug("[onAdSkip]");
            }
            if (callback != null) {
                callback.onAdSkip(this);
            }
        }

        @Override
        public void onAdTimeOver() {
            if (AdConfig2.debug) {
                Logger.logDebug("[onAdTimeOver]");
            }
            // The end of the countdown reaches the caller as onAdClosed, while a user skip arrives
            // separately through onAdSkip.
            if (callback != null) {
                callback.onAdClosed(this);
            }
        }

        @Override
        public String getSlotId() {
            if (config == null) {
                return null;
            }
            return config.getCodeId();
        }

        @Override
        public String getPlacementId() {
            return "csj";
        }
    }

}
