package com.qihoo.holmes.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.ll.melbelix.utils.Md5Utils;

import java.nio.charset.Charset;
import java.util.Set;
import java.util.TreeSet;

/**
 * Device id and permission look-ups for DeviceCollector. Ids that need a permission the app
 * lacks come back null (or throw SecurityException, which the callers catch).
 */
class DeviceUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /** Length of each hash prefix in md5Prefixes. */
    private static final int PREFIX_LENGTH = 8;

    static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressLint("MissingPermission")
    static NetworkInfo getActiveNetworkInfo(Context context, ConnectivityManager connectivityManager) {
        if (!hasPermission(context, android.Manifest.permission.ACCESS_NETWORK_STATE)) {
            return null;
        }
        return connectivityManager.getActiveNetworkInfo();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    static String getDeviceIdFrom(Context context, TelephonyManager telephonyManager) {
        if (!hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
            return null;
        }
        return telephonyManager.getDeviceId();
    }

    @SuppressLint({"MissingPermission", "HardwareIds", "NewApi"})
    static String getImeiForSlot(Context context, TelephonyManager telephonyManager, int slot) {
        if (!hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
            return null;
        }
        return telephonyManager.getImei(slot);
    }

    @SuppressLint({"MissingPermission", "HardwareIds", "NewApi"})
    static String getImei(Context context, TelephonyManager telephonyManager) {
        if (!hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
            return null;
        }
        return telephonyManager.getImei();
    }

    @SuppressLint({"MissingPermission", "HardwareIds", "NewApi"})
    static String getMeid(Context context, TelephonyManager telephonyManager) {
        if (!hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
            return null;
        }
        return telephonyManager.getMeid();
    }

    @SuppressLint({"MissingPermission", "HardwareIds", "NewApi"})
    static String getDeviceIdForSlot(Context context, int slot) {
        if (!hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
            return null;
        }
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager == null ? null : telephonyManager.getDeviceId(slot);
    }

    /**
     * The phone's main id: the IMEI on O and up, the device id below.
     */
    @SuppressLint("NewApi")
    static String getDeviceId2(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getImei(context, telephonyManager);
        }
        return getDeviceIdFrom(context, telephonyManager);
    }

    @SuppressLint("HardwareIds")
    static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressLint({"MissingPermission", "HardwareIds", "NewApi"})
    static String getSerialNumber(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (!hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
                return Build.UNKNOWN;
            }
            return Build.getSerial();
        }
        return Build.SERIAL;
    }

    /**
     * Hex MD5 of the text, or null when the text is null.
     */
    static String md5(String text) {
        return text == null ? null : Md5Utils.md5(text);
    }

    /**
     * The first PREFIX_LENGTH characters of each id's MD5, sorted and without duplicates.
     */
    static Set<String> md5Prefixes(Set<String> ids) {
        Set<String> prefixes = new TreeSet<>();
        if (ids == null) {
            return prefixes;
        }
        for (String id : ids) {
            String md5 = md5(id);
            if (md5 != null) {
                prefixes.add(md5.substring(0, PREFIX_LENGTH));
            }
        }
        return prefixes;
    }

    /**
     * Encodes a value kept in the check files. This is Base64 only: it keeps the value from being
     * read at a glance, not from being read.
     */
    static String encrypt(String value) {
        return Base64.encodeToString(value.getBytes(UTF8), Base64.NO_WRAP);
    }

    static String decrypt(String value) {
        return new String(Base64.decode(value, Base64.NO_WRAP), UTF8);
    }
}
