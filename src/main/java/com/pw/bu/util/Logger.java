package com.pw.bu.util;

import android.util.Log;

/**
 * Log helper of the ad SDK. debug/info/log (and d) print only while DEBUG is on; warn and
 * error (and c, e) always print.
 */
public class Logger {
    public static boolean DEBUG = false;
    private static final String DEFAULT_TAG = "pw";

    public static void debug(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag(tag), String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag(tag), String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag(tag), String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag(tag), String.valueOf(msg));
    }

    public static void c(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String msg) {
        error(DEFAULT_TAG, msg);
    }

    private static String tag(String tag) {
        return tag == null || tag.isEmpty() ? DEFAULT_TAG : tag;
    }
}
