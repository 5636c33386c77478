package com.sdk.ad.csj.config;

import android.os.Bundle;

import com.sdk.ad.base.config.AppConfig;

/**
 * App settings of the "csj" source (loaded by name from AppConfigFactory). The SDK switches come
 * from the bundle under the AppConfig.KEY_* names; a missing key reads as false.
 */
public class CSJAdAppConfig extends AppConfig {
    private final Bundle extras;

    public CSJAdAppConfig(String appId, String appName, boolean debug, boolean testMode, Bundle extras) {
        super("csj", appId, appName, debug, testMode);
        this.extras = extras != null ? extras : new Bundle();
    }

    public boolean isUseTextureView() {
        return extras.getBoolean(KEY_USER_TEXTURE_VIEW, false);
    }

    public boolean isAllowShowNotify() {
        return extras.getBoolean(KEY_ALLOW_SHOW_NOTIFY, false);
    }

    public boolean isAllowShowPageWhenScreenLock() {
        return extras.getBoolean(KEY_ALLOW_SHOW_PAGE_SCREEN_LOCK, false);
    }

    public boolean isSupportMultiProcess() {
        return extras.getBoolean(KEY_SUPPORT_MULTI_PROCESS, false);
    }
}
