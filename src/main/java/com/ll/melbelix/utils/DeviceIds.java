/*
 * Supplies device identifiers and a few app facts. Each identifier getter checks a static
 * in-memory field first, then a value kept in PrefsHelper, and only then asks the system or an
 * SDK. Usable results are written back to preferences so later processes skip the lookup. When no
 * device id can be read, the getters fall back to defaultImei, which is cached in memory for the
 * process but never written to preferences. The remaining methods return fixed version values, the
 * current time in seconds, a hash of the signing certificate and the screen-off timeout.
 */
package com.ll.melbelix.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.ll.melbelix.App;
import com.qihoo.sdk.report.QHStatAgent;

import java.util.Arrays;

public class DeviceIds {

    private static final String imeiKey = "yyzs_imei";
    private static final String imei2Key = "yyzs_imei2";
    private static final String imei3Key = "yyzs_imei3";
    private static final String oaidKey = "yyzs_oaid";

    public static final String defaultImei = "YYZS_DEFAULT_IMEI";

    /**
     * Holds the return code of MdidSdkHelper.InitSdk from the last call that reached the SDK; it
     * stays 0 until then.
     */
    public static int oaidInitResult;

    /**
     * Returns the OAID only when it is already known. Otherwise it starts SDK initialisation and
     * returns null, and the identifier arrives later through the callback.
     */
    public static String initOaid(Context context, final IIdentifierListener listener) {
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }

        oaid = PrefsHelper.getInstance().getString2(oaidKey);
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }

        // The callback first forwards to the caller's listener, swallowing its exceptions, then
        // stores a non-empty OAID in preferences. The local oaid inside shadows the static field,
        // so the field is filled only when a later initOaid call reads preferences.
        oaidInitResult = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean b, IdSupplier idSupplier) {
                if (listener != null) {
                    try {
                        listener.OnSupport(b, idSupplier);
                    } catch (Throwable ignored) {
                    }
                }

                if (idSupplier != null) {
                    try {
                        String oaid = idSupplier.getOAID();
                        if (!TextUtils.isEmpty(oaid)) {
                            PrefsHelper.getInstance().putString2(oaidKey, oaid);
                        }
                    } catch (Throwable ignored) {
                    }
                }
            }
        });

        return null;
    }

    private static String imei2;
    public static String getImei2(Context context) {
        if (!TextUtils.isEmpty(imei2)) {
            return imei2;
        }

        imei2 = PrefsHelper.getInstance().getString2(imei2Key);
        if (!TextUtils.isEmpty(imei2)) {
            return imei2;
        }

        // The value from this call is cached in memory whatever it is. It is saved to preferences
        // only when it differs from defaultImei, so a later process can try again.
        imei2 = QHStatAgent.h(App.getContext());
        if (!defaultImei.equals(imei2)) {
            PrefsHelper.getInstance().putString2(imei2Key, imei2); //只缓存好值
        }

        return imei2;
    }

    private static String imei;
    //设备号
    public static String getImei(Context context) {
        if (!TextUtils.isEmpty(imei)) {
            return imei;
        }

        try {
            // Preferences hold the IMEI Base64-encoded without line wraps, so a stored value is
            // decoded before use.
            imei = PrefsHelper.getInstance().getString2(imeiKey);
            if (!TextUtils.isEmpty(imei)) {
                byte[] decode = Base64.decode(imei, Base64.NO_WRAP);
                imei = new String(decode);
                return imei;
            }

            // Reading the device id can throw, for example without the phone-state permission; any
            // Throwable falls through to defaultImei.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                byte[] bytes = imei.getBytes();
                String encodeToString = Base64.encodeToString(bytes, Base64.NO_WRAP);
                PrefsHelper.getInstance().putString2(imeiKey, encodeToString);
                return imei;
            }
        } catch (Throwable e) {
        }

        imei = defaultImei;
        return imei;
    }

    private static String imei3;
    public static String getImei3(Context context) {
        if (!TextUtils.isEmpty(imei3)) {
            return imei3;
        }

        try {
            imei3 = PrefsHelper.getInstance().getString2(imei3Key);
            if (!TextUtils.isEmpty(imei3)) {
                return imei3;
            }

            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei3 = tm.getDeviceId();
            if (!TextUtils.isEmpty(imei3)) {
                // Unlike getImei, this variant stores and returns the MD5 of the upper-cased
                // device id rather than the id itself.
                String md5Str = Md5Utils.md5(imei3.toUpperCase());
                PrefsHelper.getInstance().putString2(imei3Key, md5Str);
                imei3 = md5Str;
                return imei3;
            }
        } catch (Throwable e) {
        }

        imei3 = defaultImei;
        return imei3;
    }

    /**
     * Checks only the imei field, so it reflects getImei and not getImei2 or getImei3.
     */
    private static boolean isDefaultImei() {
        return defaultImei.equals(imei);
    }

    private static String oaid;

    /**
     * @return 返回当前版本号
     */
    public static int getVersionCode() {
        return 20206;
    }

    public static String getVersionName() {
        return "2.2.6";
    }

    /**
     * 获取当前时间的秒级时间戳
     *
     * @return
     */
    public static String currentTimeSeconds() {
        // Integer division drops the milliseconds, so 1500 ms gives "1".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * 获取当前签名
     * @return
     */
    public static String getSignatureHash() {
        try {
            PackageInfo info = App.getContext().getPackageManager()
                    .getPackageInfo(App.getContext().getPackageName(), PackageManager.GET_SIGNATURES);
            if (info != null) {
                android.content.pm.Signature[] signs = info.signatures;
                if (signs != null && signs.length > 0) {
                    // Arrays.toString turns the first signature's bytes into text such as "[1,
                    // -2]", and that text, not the raw bytes, is hashed. Any failure or missing
                    // signature yields null.
                    return Md5Utils.md5(Arrays.toString(signs[0].toByteArray()));
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 获取当前手机默认设置的屏幕熄灭时间
     *
     * @return
     */
    public static long getScreenOffTimeout(@android.support.annotation.NonNull Context context) {
        long origin = 0;
        try {
            // Settings.System.getLong throws when the setting is absent, and 0 is returned in that
            // case.
            origin = Settings.System.getLong(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
        } catch (Exception e) {
        }

        return origin;
    }
}
