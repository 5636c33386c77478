/*
 * Singleton that holds the ad configuration. It keeps the caller's AdConfigSource, a factory for
 * each registered provider name, and an index of scene configs by scene id. registerProviders
 * creates the factories through reflection, and createSceneConfig later delegates to them.
 * loadAdConfig builds a query URL from the config source, device build fields and SDK version,
 * then hands it with the listener's timestamp to StrategyManager. setConfigSource and setListener
 * must be called before the load or index methods for them to use those values.
 */
package com.sdk.ad;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.ll.melbelix.utils.ServerUrls;
import com.sdk.ad.base.api.AdConfigFactory;
import com.sdk.ad.base.config.AdSourceConfig;
import com.sdk.ad.base.config.AppConfig;
import com.sdk.ad.base.util.ReflectUtil;
import com.sdk.ad.config.AdSceneConfig;
import com.sdk.ad.config.StrategyManager;
import com.sdk.ad.info.AdConfigSource;
import com.sdk.ad.info.AdKey;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

public class AdConfigManager {

    /**
     * The strategy hosts follow the app's host setting (ServerUrls.HOST_PROPERTY), like the API.
     */
    private static final String URL_OPENBOX =  System.getProperty(ServerUrls.HOST_PROPERTY, "https://box.adconf.example") + "/index/sdkAdConf";
    private static final String URL_RECOMMEND = System.getProperty(ServerUrls.HOST_PROPERTY, "https://main.adconf.example") + "/index/sdkAdConf";

    private static final String URL_TEST = System.getProperty(ServerUrls.HOST_PROPERTY, "https://staging.adconf.example") + "/index/sdkAdConf";

    /**
     * volatile so double-checked locking in getInstance never exposes a partly built instance.
     */
    private static volatile AdConfigManager instance;
    private AdConfigSource configSource;
    /**
     * Keyed by scene id. Entries are filled by indexSceneConfigs and never removed.
     */
    private HashMap<String, AdSourceConfig> sceneConfigs = new HashMap<>();
    /**
     * Keyed by provider name and filled only by registerProviders.
     */
    private HashMap<String, AdConfigFactory> providerMap = new HashMap<>();
    private AdKey listener;

    private AdConfigManager() {

    }

    public static AdConfigManager getInstance() {
        if(instance == null) {
            synchronized (AdConfigManager.class) {
                if(instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }


    public void setConfigSource(AdConfigSource configSource) {
        this.configSource = configSource;
    }

    public void setListener(AdKey listener) {
        this.listener = listener;
    }

    public List<AppConfig> getAdProviders() {
        // Without a config source this returns null, and initSdk then returns before any loader is
        // created.
        if(configSource != null) {
            return configSource.getAppConfigs();
        }
        return null;
    }

    public void registerProviders(List<AppConfig> adProviders) {
        if(adProviders != null && adProviders.size() > 0) {
            for (int i = 0; i < adProviders.size(); i++) {
                AppConfig config = adProviders.get(i);
                // Names with no factory are skipped. A repeated name replaces the earlier factory.
                AdConfigFactory provider = createProvider(config.getAdProvider());
                if(provider != null) {
                    providerMap.put(config.getAdProvider(), provider);
                }
            }
        }
    }

    public void loadAdConfig(Context context) {
        // -1 is passed when no listener is set.
        long timestamp = -1;
        if(listener != null)  {
            timestamp = listener.getTimestamp();
        }
        StrategyManager.getInstance(context).loadConfig(buildConfigUrl(context),timestamp);
    }

    public void indexSceneConfigs() {
        if(configSource == null || configSource.getAdSourceConfigs() == null || configSource.getAdSourceConfigs().size() <= 0) {
            return;
        }
        List<AdSourceConfig> configs = configSource.getAdSourceConfigs();
        for (int i = 0; i < configs.size(); i++) {
            AdSourceConfig cfg = configs.get(i);
            // A later config with the same scene id replaces the earlier one. Repeated calls add
            // to the index without clearing it.
            sceneConfigs.put(cfg.getSceneId(),cfg);
        }
    }

    public AdSourceConfig createSceneConfig(String adProvider, String slotId,String videoCode,Bundle localExtra) {
        AdConfigFactory provider = providerMap.get(adProvider);
        // Returns null when no factory was registered for this provider name.
        if(provider == null) {
            return null;
        }
        return provider.createAdConfig(slotId,videoCode,localExtra);
    }


    public AdSourceConfig getSceneConfig(Context context,String sceneId) {
        // The context is not used. An unknown scene id gives null.
        if(sceneConfigs.containsKey(sceneId)) {
            AdSourceConfig ret = sceneConfigs.get(sceneId);
            return ret;
        }
        return null;
    }

    public AdSceneConfig getCacheEntry(Context context,String sceneId) {
        return  StrategyManager.getInstance(context).getAdSceneConfig(sceneId);
    }

    private  AdConfigFactory createProvider(String adProvider) {
        // Only three names are handled, each by loading a class and calling its no-argument
        // constructor. Any other name, including "searchad", or any exception while instantiating,
        // yields null.
        if("csj".equals(adProvider)) {
            Class<?> clazz = ReflectUtil.loadClass("com.sdk.ad.csj.CSJConfigImpl");
            try {
                AdConfigFactory instance = (AdConfigFactory) clazz.newInstance();
                return instance;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else if("gdt".equals(adProvider)) {
            Class<?> clazz = ReflectUtil.loadClass("com.sdk.ad.gdt.GDTConfigImpl");
            try {
                AdConfigFactory instance = (AdConfigFactory) clazz.newInstance();
                return instance;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }

        } else if("torch".equals(adProvider)) {
            Class<?> clazz = ReflectUtil.loadClass("com.sdk.ad.torch.TorchConfigImpl");
            try {
                AdConfigFactory instance = (AdConfigFactory) clazz.newInstance();
                return instance;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    private String buildConfigUrl(Context context)  {

        String url = null;
        if(configSource == null) {
            url = URL_RECOMMEND;
        } else {
            // The debug flag of the config source selects the test host. Otherwise, or without a
            // source, the recommend host is used.
            url = configSource.isDebug() ? URL_TEST : URL_RECOMMEND;
        }
        return buildRequestUrl(context,url);
    }

    public String  getDefaultUrl(Context context) {
        // An empty base makes the result begin with "?pkg=", a query string with no host.
        return  buildRequestUrl(context,"");
    }

    private String buildRequestUrl(Context context,String url) {
        // Without a config source, the url argument is ignored and only the package name is
        // appended to URL_RECOMMEND.
        if (configSource == null) {
            StringBuffer urlSb = new StringBuffer(URL_RECOMMEND).append("?pkg=")
                    .append(context.getPackageName());
            return urlSb.toString();
        }

        StringBuffer urlSb = new StringBuffer();
        urlSb.append(url);
        urlSb.append("?pkg=");
        urlSb.append(configSource.getPackageName());
        urlSb.append("&os=");
        urlSb.append(Build.VERSION.SDK_INT);
        urlSb.append("&vc=");
        urlSb.append(configSource.getVersionCode());
        urlSb.append("&v=");
        urlSb.append(configSource.getVersionName());

        // Each encoding sits in its own try, so a failure drops only that parameter. UTF-8 is a
        // standard charset on every Java platform, so these handlers are not reached in practice.
        try {
            String os_version = URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8");
            urlSb.append("&os_version=");
            urlSb.append(os_version);
        } catch (UnsupportedEncodingException e) {
        }

        try {
            String md = URLEncoder.encode(Build.MODEL, "UTF-8");
            urlSb.append("&md=");
            urlSb.append(md);
        } catch (UnsupportedEncodingException e) {
        }

        try {
            String ca1 = URLEncoder.encode(Build.CPU_ABI, "UTF-8");
            urlSb.append("&ca1=");
            urlSb.append(ca1);
        } catch (UnsupportedEncodingException e) {
        }

        try {
            String ca2 = URLEncoder.encode(Build.CPU_ABI2, "UTF-8");
            urlSb.append("&ca2=");
            urlSb.append(ca2);
        } catch (UnsupportedEncodingException e) {
        }

        // These values and the channel id are appended without URL encoding.
        urlSb.append("&m=");
        urlSb.append(configSource.getImei());

        urlSb.append("&m2=");
        urlSb.append(configSource.getImei2());

        urlSb.append("&ch=");
        urlSb.append(configSource.getChannelId());

        try {
            urlSb.append("&br=");
            urlSb.append(URLEncoder.encode(Build.BRAND, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
        urlSb.append("&serialno=");
        urlSb.append(Build.SERIAL);

        //sdk information
        urlSb.append("&sdkvc=");
        urlSb.append(AdSdk.getVersionCode());
        urlSb.append("&sdkvn=");
        urlSb.append(AdSdk.getVersionName());
        if(listener != null) {
            // The key is appended directly after the sdkvn value, so any '&' separator must come
            // from the key itself.
            urlSb.append(listener.getKey());
        }
        return urlSb.toString();

    }


}
