package com.sdk.ad.base.model;

/**
 * The app advertised by a download ad.
 */
public class AppInfoData {
    private final String appName;

    public AppInfoData(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }
}
