package com.ll.melbelix.active;

import android.os.Build;

/**
 * Release checks for the active notification.
 */
public class ActiveUtils {

    /** Android 8.0 or 8.1. */
    public static boolean isOreoOrOMR1() {
        return Build.VERSION.SDK_INT == Build.VERSION_CODES.O || Build.VERSION.SDK_INT == Build.VERSION_CODES.O_MR1;
    }
}
