package com.qihoo.holmes;

import android.util.Log;

/**
 * Log helper of the holmes device-report module. Each call takes an optional throwable and a
 * message that may hold String.format placeholders, for example error(null, "unknown action:%s", a).
 */
public class Logger {
    private static final String TAG = "holmes";

    public static void debug(Throwable tr, String format, Object... args) {
        Log.d(TAG, format(format, args), tr);
    }

    public static void info(Throwable tr, String format, Object... args) {
        Log.i(TAG, format(format, args), tr);
    }

    public static void error(Throwable tr, String format, Object... args) {
        Log.e(TAG, format(format, args), tr);
    }

    private static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
