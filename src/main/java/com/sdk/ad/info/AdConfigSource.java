package com.sdk.ad.info;

import com.sdk.ad.base.config.AdSourceConfig;
import com.sdk.ad.base.config.AppConfig;

import java.util.List;

/**
 * The host's ad setup: which ad sources to start, the scene configs, and the app values sent with
 * the config request.
 */
public interface AdConfigSource {
    List<AppConfig> getAppConfigs();

    List<AdSourceConfig> getAdSourceConfigs();

    boolean isDebug();

    String getPackageName();

    String getChannelId();

    int getVersionCode();

    String getVersionName();

    String getImei();

    String getImei2();
}
