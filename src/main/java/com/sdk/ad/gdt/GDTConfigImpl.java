/*
 * Factory that turns an ad type name, SDK name and parameter bundle into a GdtAdConfig, returned
 * as the generic AdSourceConfig.
 */
package com.sdk.ad.gdt;

import android.os.Bundle;

import com.sdk.ad.base.api.AdConfigFactory;
import com.sdk.ad.base.config.AdSourceConfig;
import com.sdk.ad.gdt.config.GdtAdConfig;

/**
 * 广点通平台的广告配置信息接口
 */
public class GDTConfigImpl implements AdConfigFactory {
    @Override
    public AdSourceConfig createAdConfig(String adTypeName, String sdkName, Bundle params) {
        return new GdtAdConfig(adTypeName, sdkName, params);
    }
}
