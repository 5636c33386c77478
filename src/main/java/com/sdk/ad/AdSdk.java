/*
 * Static facade for the ad SDK that forwards to the AdImplManager and AdConfigManager singletons.
 * Setup calls should come first. setConfigSource supplies the provider list that init reads, and
 * setConfigListener supplies the timestamp and key used when the config is loaded. init sets the
 * global debug flag and installs a default context provider if none was set, then initializes
 * every loader. The load methods log the slot or scene id in debug mode and delegate the request.
 */
package com.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.sdk.ad.base.AdConfig2;
import com.sdk.ad.base.api.AdContextProvider;
import com.sdk.ad.base.api.FileUriConverter;
import com.sdk.ad.base.api.ImageLoader;
import com.sdk.ad.base.config.AppConfig;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.listener.AdLoadListener;
import com.sdk.ad.base.listener.LifecycleCallback;
import com.sdk.ad.base.listener.RewardRequestListener;
import com.sdk.ad.base.listener.RewardVideoListener;
import com.sdk.ad.base.listener.SplashAdListener;
import com.sdk.ad.base.proxy.ContextProxy;
import com.sdk.ad.base.proxy.webview.UrlCallback;
import com.sdk.ad.base.proxy.webview.WebViewLauncher;
import com.sdk.ad.base.util.Logger;
import com.sdk.ad.image.ImageLoaderProxy;
import com.sdk.ad.info.AdConfigSource;
import com.sdk.ad.info.AdKey;

import java.util.List;

public class AdSdk {

    public static void init(Context context) {
        // Defaults: no uri converter and debug off.
        initWithListener(context, null, false);
    }

    public static void initWithListener(Context context, FileUriConverter listener, boolean debug) {
        // Set first, so the logging during initialization already follows this flag.
        AdConfig2.debug = debug;
        // A provider passed to setContextProvider before init is kept. Otherwise
        // AppContextProvider is installed.
        ensureContextProvider();
        // Null unless setConfigSource was called earlier, in which case initSdk only stores the
        // context and returns.
        List<AppConfig> adProviders = AdConfigManager.getInstance().getAdProviders();
        AdImplManager.getInstance().initSdk(context,adProviders,listener);
    }

    public static void destroy() {
        AdImplManager.getInstance().destroyAll();
    }

    public static void loadRewardVideoAd(Activity context, String slotId, RewardVideoListener listener) {
        if(AdConfig2.debug) {
            Logger.logDebug("[AdSdk|loadRewardVideoAd]sceneId:" + slotId);
        }
        AdImplManager.getInstance().loadRewardVideoAd(context,slotId,listener);
    }

    public static void requestRewardVideoAd(Activity context, String slotId, RewardRequestListener listener) {
        if(AdConfig2.debug) {
            Logger.logDebug("[AdSdk|requestRewardVideoAd]sceneId:" + slotId);
        }
        AdImplManager.getInstance().requestRewardVideoAd(context,slotId,listener);
    }


    public static void loadAd(Context context, String sceneId, AdLoadListener listener,
                             AdInteractionListener interaction, LifecycleCallback lifecycle) {
        if(AdConfig2.debug) {
            Logger.logDebug("[AdSdk|loadAd]sceneId:" + sceneId);
        }
        AdImplManager.getInstance().loadAd(context, sceneId, listener, interaction, lifecycle);
    }


    public static void loadSplashAd(Context context, String slotId, ViewGroup container, SplashAdListener listener) {
        if(AdConfig2.debug) {
            Logger.logDebug("[AdSdk|loadSplashAd]sceneId:" + slotId);
        }
        AdImplManager.getInstance().loadSplashAd(context,slotId,container,listener);
    }

    public static void setEventListener(ImageLoader listener) {
        // Despite its name, this installs the image loader used by the SDK.
        ImageLoaderProxy.setImageLoader(listener);
    }

    public static void setUrlCallback(UrlCallback callback) {
        WebViewLauncher.setCallback(callback);
    }

    public static void setConfigSource(AdConfigSource configSource) {
        AdConfigManager.getInstance().setConfigSource(configSource);
    }

    public static void setConfigListener(AdKey listener) {
        AdConfigManager.getInstance().setListener(listener);
    }


    public static void loadAdConfig(Context context) {
        // Fetches the remote config again. initWithListener already does this once.
        AdConfigManager.getInstance().loadAdConfig(context);
    }

    public static void setContextProvider(AdContextProvider provider) {
        ContextProxy.setProvider(provider);
    }

    private static void ensureContextProvider() {
        if (ContextProxy.getProvider() == null) {
            ContextProxy.setProvider(new AppContextProvider());
        }
    }


    /**
     * Sent as sdkvc and sdkvn in the config request URL.
     */
    public static int getVersionCode() {
        return 102;
    }

    public static String getVersionName() {
        return "1.0.2";
    }
}
