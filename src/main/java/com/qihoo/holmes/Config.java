package com.qihoo.holmes;

/**
 * Settings the host app hands to the holmes module; SdkConfig copies them.
 */
public class Config {
    public boolean mDebugMode;
    public String mAppkey;
    public String mChannel;
    public boolean mWaitCloudConfig;
    public boolean mOfflineMode;
}
