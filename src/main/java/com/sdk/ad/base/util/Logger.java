package com.sdk.ad.base.util;

import android.util.Log;

/**
 * The SDK's log: debug lines (callers check AdConfig2.debug first) and errors with their cause.
 */
public class Logger {
    private static final String TAG = "AdSdk";

    public static void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    public static void logError(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
