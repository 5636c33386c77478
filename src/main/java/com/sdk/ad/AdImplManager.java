/*
 * Singleton that owns one AdLoader per configured ad provider and is the entry point for ad
 * requests. initSdk stores the context, creates and initializes a loader for each provider it
 * recognizes, then has AdConfigManager register factories, fetch the remote config and index scene
 * configs, in that order. The load and request methods each wrap their arguments in a fresh
 * request-wrapper object and start it. destroyAll calls destroy on each stored loader.
 */
package com.sdk.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.sdk.ad.base.AdConfig2;
import com.sdk.ad.base.api.AdLoader;
import com.sdk.ad.base.api.FileUriConverter;
import com.sdk.ad.base.config.AppConfig;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.listener.AdLoadListener;
import com.sdk.ad.base.listener.LifecycleCallback;
import com.sdk.ad.base.listener.RewardRequestListener;
import com.sdk.ad.base.listener.RewardVideoListener;
import com.sdk.ad.base.listener.SplashAdListener;
import com.sdk.ad.base.proxy.webview.WebViewLauncher;
import com.sdk.ad.base.util.AppContext;
import com.sdk.ad.base.util.Logger;
import com.sdk.ad.csj.CSJAdImpl;
import com.sdk.ad.gdt.GdtAdPlatform;
import com.sdk.ad.request.RewardVideoAdRequestWrapper;
import com.sdk.ad.request.RewardVideoStateAdRequestWrapper;
import com.sdk.ad.request.SplashAdRequestWrapper;
import com.sdk.ad.request.ViewAdRequestWrapper;
import com.sdk.ad.search.SearchAdSource;
import com.sdk.ad.torch.TorchAdLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class AdImplManager {

    private static volatile AdImplManager instance;

    /**
     * Keyed by provider name. A repeated name replaces the earlier loader, which then receives no
     * destroy call.
     */
    private HashMap<String,AdLoader> implMap = new HashMap<>();

    private AdImplManager() {

    }

    public static AdImplManager getInstance() {
        if(instance == null) {
            synchronized (AdImplManager .class) {
                if(instance == null) {
                    instance = new AdImplManager ();
                }
            }
        }
        return instance;
    }

    public void initSdk(Context context, List<AppConfig> adProviders, FileUriConverter listener) {

        // The context and web view launcher are set even when there are no providers.
        AppContext.setContext(context);
        WebViewLauncher.init(context);

        if(adProviders == null || adProviders.size() <= 0) {
            return;
        }

        for(int i = 0; i < adProviders.size(); i++) {
            AppConfig config = adProviders.get(i);
            AdLoader impl = createImpl(context,config);
            if(impl != null) {
                // The loader is stored before init runs, so it is in the map even if init throws.
                implMap.put(config.getAdProvider(),impl);
                impl.init(context, config,listener);
            }
        }
        if(AdConfig2.debug) {
            Logger.logDebug("[AdManager|initSdk]adImplMap:" + implMap);
        }
        // Factories must be registered before the remote config load and the scene indexing that
        // follow.
        AdConfigManager.getInstance().registerProviders(adProviders);

        //加载远程配置
        AdConfigManager.getInstance().loadAdConfig(context);
        AdConfigManager.getInstance().indexSceneConfigs();

    }

    public void destroyAll() {

        if (implMap == null || implMap.size() <=0 ) {
            return;
        }

        Iterator<String> keys = implMap.keySet().iterator();
        String key = null;
        while (keys.hasNext()) {
            key = keys.next();
            AdLoader adLoader = implMap.get(key);
            // The map is not cleared, so destroyed loaders stay retrievable through getImpl and
            // hasImpl.
            adLoader.destroy();
        }
    }

    public AdLoader getImpl(String adPlatform) {
        AdLoader adLoader = implMap.get(adPlatform);
        return adLoader;
    }

    public void loadAd(Context context, String slotId, AdLoadListener listener,
                       AdInteractionListener interaction, LifecycleCallback lifecycle) {
        ViewAdRequestWrapper requestWrapper = new ViewAdRequestWrapper(context,slotId,listener,interaction,lifecycle);
        // A new wrapper is created for each call, and its request starts immediately.
        requestWrapper.request();
    }

    public void loadSplashAd(Context context, String slotId, ViewGroup container, SplashAdListener listener) {
        SplashAdRequestWrapper wrapper = new SplashAdRequestWrapper(context, slotId, container, listener);
        wrapper.request();
    }

    public void loadRewardVideoAd(Activity context, String slotId, RewardVideoListener listener) {
        RewardVideoStateAdRequestWrapper wrapper = new RewardVideoStateAdRequestWrapper(context, slotId, listener);
        wrapper.request();
    }

    public void requestRewardVideoAd(Activity context, String slotId, RewardRequestListener listener) {
        RewardVideoAdRequestWrapper wrapper = new RewardVideoAdRequestWrapper(context, slotId, listener);
        wrapper.request();
    }

    public boolean hasImpl(String adPlatform) {
        if(implMap == null) {
            return false;
        }
        return implMap.containsKey(adPlatform);
    }

    public AdLoader createImpl(Context context, AppConfig config) {
        String adProvider = config.getAdProvider();
        if("csj".equals(adProvider)) {
           return new CSJAdImpl();
        }
        else if("gdt".equals(adProvider)) {
            return new GdtAdPlatform();
        } else if("torch".equals(adProvider)) {
            return new TorchAdLoader();
        }  else if("searchad".equals(adProvider)) {
            // The search loader receives the default URL, built from an empty base, so it holds
            // only the query part.
            return new SearchAdSource(AdConfigManager.getInstance().getDefaultUrl(context));
        }
        // Unrecognized provider names give null and are skipped by initSdk.
        return null;
    }



}
