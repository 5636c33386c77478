/*
 * Static helpers that read and write ints and longs in the private preferences file "ad_data",
 * which holds the day index and cache write time used by StrategyManager.
 */
package com.sdk.ad.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtil {
    private static final String PREFS_NAME = "ad_data";

    public static final String KEY_CURRENT_DAY = "current_day";
    public static final String KEY_CACHE_TIME = "cache_time";

    /**
     * Each call looks up the preferences by name, and the default is returned when the key is
     * missing.
     */
    public static int getInt(Context context, String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    /**
     * commit() writes synchronously on the calling thread, and its success result is ignored;
     * putLong behaves the same way.
     */
    public static void putInt(Context context, String key, int value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sp.edit().putLong(key, value).commit();
    }

    /**
     * Delegates to getInt unchanged, and putInt4 likewise delegates to putInt.
     */
    public static int getInt4(Context context, String key, int defaultValue) {
        return getInt(context, key, defaultValue);
    }

    public static void putInt4(Context context, String key, int value) {
        putInt(context, key, value);
    }
}
