/*
 * Native-ad binder whose only addition is a factory that wraps SDK native ads as handlers.
 * Interaction handling comes from CSJBaseAdDataBinder.
 */
package com.sdk.ad.csj.binder;

import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

import java.util.ArrayList;
import java.util.List;

public class CSJNativeAdDataBinder extends CSJBaseAdDataBinder {

    public CSJNativeAdDataBinder(TTNativeAd nativeAd, CSJAdSourceConfig config) {
        super(nativeAd, config);
    }

    /**
     * 讲CSJAd类型的对象列表转换为NativeAdHandler对象列表
     *
     * @param nativeAds  CSJ广告对象列表
     * @param config     广告配置
     * @return 可操作的广告对象列表
     */
    public static List<NativeAdHandler> createNativeBinders(List<TTNativeAd> nativeAds, CSJAdSourceConfig config) {
        // An empty or null list returns null. For three ads, three binders come back in the same
        // order, each holding the one config passed in.
        if (nativeAds == null || nativeAds.size() <= 0) {
            return null;
        }
        List<NativeAdHandler> adData = new ArrayList<NativeAdHandler>();
        for(int index = 0; index < nativeAds.size(); index++) {
            adData.add(new CSJNativeAdDataBinder(nativeAds.get(index), config));
        }

        return adData;
    }
}
