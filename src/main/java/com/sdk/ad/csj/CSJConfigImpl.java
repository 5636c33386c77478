package com.sdk.ad.csj;

import android.os.Bundle;

import com.sdk.ad.base.api.AdConfigFactory;
import com.sdk.ad.base.config.AdSourceConfig;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

/**
 * 穿山甲平台的广告配置信息接口 (loaded by name from AdConfigManager)
 */
public class CSJConfigImpl implements AdConfigFactory {
    /**
     * Creates a new CSJAdSourceConfig for each ad source, passing the params through.
     */
    @Override
    public AdSourceConfig createAdConfig(String adTypeName, String sdkName, Bundle params) {
        return new CSJAdSourceConfig(adTypeName, sdkName, params);
    }
}
