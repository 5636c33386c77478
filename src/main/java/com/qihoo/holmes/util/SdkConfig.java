/*
 * Holds one snapshot of SDK settings, built from the Config and SdkInfo objects, device and
 * package details, and values kept in the "holmes" shared preferences. After construction only
 * offlineMode and userVersion can change. offlineMode is volatile, so a change written on one
 * thread is seen by others.
 */
package com.qihoo.holmes.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.qihoo.holmes.Config;
import com.qihoo.holmes.SdkInfo;

import java.util.UUID;

public class SdkConfig {
    final Context context;

    final String deviceId;
    final String packageName;
    final String versionName;
    final boolean debugMode;
    final String appKey;
    final String channel;
    final boolean waitCloudConfig;
    public volatile boolean offlineMode;

    final String sdkVersion;
    final String instanceId;
    final String identity;
    Integer userVersion;

    public SdkConfig(Context context, Config config, SdkInfo sdkInfo) throws PackageManager.NameNotFoundException {
        this.context = context;

        this.deviceId = DeviceInfoCollector.getDeviceId(context);
        this.packageName = DeviceInfoCollector.getPackageName(context);
        this.versionName = DeviceInfoCollector.getVersionName(context);
        this.debugMode = config.mDebugMode;
        this.appKey = config.mAppkey;
        this.channel = config.mChannel;
        this.waitCloudConfig = config.mWaitCloudConfig;
        this.offlineMode = config.mOfflineMode;

        this.sdkVersion = sdkInfo.sdkVersion;

        SharedPreferences sp = context.getSharedPreferences("holmes", Context.MODE_PRIVATE);
        // userVersion is set only for a stored value above 0; a missing key (-1) or 0 leaves it
        // null.
        int uVer = sp.getInt("uVer", -1);
        if (uVer > 0) {
            this.userVersion = uVer;
        }

        String instanceId = sp.getString("instanceId", null);
        // The first construction creates and saves a random id, and later ones reuse it; apply
        // writes it asynchronously.
        if (TextUtils.isEmpty(instanceId)) {
            instanceId = UUID.randomUUID().toString();
            sp.edit().putString("instanceId", instanceId).apply();
        }
        this.instanceId = instanceId;

        String uIid = sp.getString("uIid", null);
        // identity is the prefix alone, or prefix-uIid when a uIid is stored; prefix p with uIid 7
        // gives "p-7".
        StringBuilder sb = new StringBuilder();
        sb.append(sdkInfo.identityPrefix);
        if (!TextUtils.isEmpty(uIid)) {
            sb.append("-").append(uIid);
        }
        this.identity = sb.toString();
    }
}
