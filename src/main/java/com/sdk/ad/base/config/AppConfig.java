/*
 * Holds app-wide settings handed to AdLoader.init: provider, app key, app name, and debug and
 * test-mode flags. The KEY_ constants are option names for multi-process support, texture view,
 * notifications and screen-lock pages.
 */
package com.sdk.ad.base.config;

/**
 * 类描述：应用配置类
 * <p>
 */

public class AppConfig {

    public static final String KEY_SUPPORT_MULTI_PROCESS = "support_multi_process";
    public static final String KEY_USER_TEXTURE_VIEW = "use_texture_view";
    public static final String KEY_ALLOW_SHOW_NOTIFY = "allow_show_notify";
    public static final String KEY_ALLOW_SHOW_PAGE_SCREEN_LOCK = "allow_showpage_screenlock";

    private String mProvider;
    private String mAppKey;
    private String mAppName;
    /**
     * The initializer true is always overwritten: the three-argument constructor passes false for
     * both flags.
     */
    private boolean mDebug = true;
    private boolean mTestMode = false;

    public AppConfig(String provider, String appKey, String appName) {
        this(provider, appKey, appName, false, false);
    }

    /**
     * The flag named to becomes the test-mode value.
     */
    public AppConfig(String provider, String appKey, String appName, boolean debug, boolean to) {
        mProvider = provider;
        mAppKey = appKey;
        mAppName = appName;
        mDebug = debug;
        mTestMode = to;
    }

    public String getAdProvider() {
        return mProvider;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getAppName() {
        return mAppName;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public boolean isTestMode() {
        return mTestMode;
    }
}
