/*
 * Thin helper around one context. Its static readers give the package name, the version name and
 * the device id. collectInfo hands the stored context to DeviceCollector and returns that
 * snapshot.
 */
package com.qihoo.holmes.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.qihoo.sdk.qhdeviceid.QHDevice;

import org.json.JSONObject;

class DeviceInfoCollector {
    private Context context;

    DeviceInfoCollector(Context context) {
        this.context = context;
    }

    static String getPackageName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return info.packageName;
    }

    static String getDeviceId(Context context) {
        return QHDevice.getDeviceId(context, 21);
    }

    /**
     * Throws NameNotFoundException when the package manager has no entry for this package, which
     * also aborts SdkConfig construction.
     */
    static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public JSONObject collectInfo() {
        return DeviceCollector.collectDeviceInfo(this.context);
    }
}
