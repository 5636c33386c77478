package com.pw.bu.util;

import android.util.Log;

/** Log helper of the ad SDK: thin wrappers around android.util.Log. */
public class Logger {
    /** Log level handed to the TMSDK module (android.util.Log.DEBUG). */
    public static final int DEBUG = Log.DEBUG;
    private static final String TAG = "pw";

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
