/*
 * Reads device identifiers, screen size, package versions, locale and last known location from
 * Android services for the SDK's requests. The identifier, package and location lookups catch any
 * failure and answer "" or 0 instead of throwing. The telephony and location reads first check the
 * permission they need, and the telephony reads are skipped from API 29 on.
 */
package com.pw.bu.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Device, screen and package facts that the SDK puts into its requests and reports. Each getter
 * answers "" (or 0) where the device or a missing permission gives nothing.
 */
public class ViewUtils {

    public static int dpToPx(Context context, int dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 is
        // 27.5 + 0.5 = 28 px, where plain truncation would give 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private static boolean granted(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressWarnings("MissingPermission")
    public static String getDeviceId(Context context) {
        try {
            // From API 29 the platform refuses this id to ordinary apps with a SecurityException,
            // so the read is skipped and "" returned; below that it also needs READ_PHONE_STATE.
            if (granted(context, Manifest.permission.READ_PHONE_STATE) && Build.VERSION.SDK_INT < 29) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String id = tm.getDeviceId();
                return id == null ? "" : id;
            }
        } catch (Throwable ignore) {
        }
        return "";
    }

    public static String getImei(Context context) {
        return getDeviceId(context);
    }

    @SuppressWarnings("MissingPermission")
    public static String getImsi(Context context) {
        try {
            if (granted(context, Manifest.permission.READ_PHONE_STATE) && Build.VERSION.SDK_INT < 29) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String id = tm.getSubscriberId();
                return id == null ? "" : id;
            }
        } catch (Throwable ignore) {
        }
        return "";
    }

    public static String getAndroidId(Context context) {
        try {
            // A null from the settings provider becomes "", so callers never see null.
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Throwable ignore) {
            return "";
        }
    }

    @SuppressWarnings("MissingPermission")
    public static String getMacAddress(Context context) {
        try {
            // The Wi-Fi service is taken from the application context so that no activity is held
            // through it. On newer platform versions the answer is a fixed placeholder address,
            // not the device's own.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Throwable ignore) {
            return "";
        }
    }

    public static int getScreenWidth(Context context) {
        // Pixel sizes follow the current orientation, so width and height swap when the screen
        // rotates.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getVersionCode(Context context) {
        return getVersionCode(context, context.getPackageName());
    }

    public static int getVersionCode(Context context, String packageName) {
        try {
            // A package that is not installed throws NameNotFoundException, which ends as 0.
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (Throwable ignore) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Throwable ignore) {
            return "";
        }
    }

    public static String getCountryCode(Context context) {
        // Uses the configuration's primary locale; getCountry may itself give "" when the locale
        // names only a language.
        Locale locale = context.getResources().getConfiguration().locale;
        return locale == null ? "" : locale.getCountry();
    }

    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale == null ? "" : locale.getLanguage();
    }

    @SuppressWarnings("MissingPermission")
    private static Location lastLocation(Context context) {
        try {
            // Either coarse or fine location is enough. With neither, no provider is queried and
            // both coordinate getters give "".
            if (!granted(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    && !granted(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                return null;
            }
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            // Only enabled providers are asked, and the newest fix by timestamp wins: a fix taken
            // at time 1000 replaces one taken at 900.
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            return best;
        } catch (Throwable ignore) {
            return null;
        }
    }

    public static String getLongitude(Context context) {
        Location l = lastLocation(context);
        return l == null ? "" : String.valueOf(l.getLongitude());
    }

    public static String getLatitude(Context context) {
        Location l = lastLocation(context);
        return l == null ? "" : String.valueOf(l.getLatitude());
    }

    /** Device model, system version and screen, for the debug log. */
    public static String getDebugInfo(Context context) {
        return Build.MODEL + " " + Build.VERSION.RELEASE + " " + getScreenWidth(context) + "x" + getScreenHeight(context);
    }

    public static boolean isInstalled(Context context, String packageName) {
        // An empty name is not looked up and counts as not installed.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Only whether the lookup throws matters; the package info itself is discarded.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Throwable ignore) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    /**
     * Portrait and undefined orientations both count as not landscape.
     */
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
