/*
 * Static helpers that read and write single values in one SharedPreferences file, opened in
 * private mode (0) on each call. Missing keys read as 0, 0L or the empty string rather than null,
 * so a stored zero cannot be told from an absent key. Writes use apply, which updates memory at
 * once and writes to disk in the background, so a later read in the same process already sees the
 * new value.
 */
package com.pw.bu.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    private static final String prefsName = StringDecoder.decode("");
    public static final String keyA = StringDecoder.decode("");
    public static final String keyB = StringDecoder.decode("");

    public static long getLong(Context context, String key) {
        return getPrefs(context).getLong(key, 0L);
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName, 0);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPrefs(context).edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static int getInt(Context context, String key) {
        return getPrefs(context).getInt(key, 0);
    }

    public static String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public static String getString3(Context context, String key) {
        // Same result as getString; getInt3 and getLong3 likewise just delegate.
        return getString(context, key);
    }

    public static long getLong3(Context context, String key) {
        return getLong(context, key);
    }

    public static int getInt3(Context context, String key) {
        return getInt(context, key);
    }
}
