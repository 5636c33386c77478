package com.ll.melbelix.utils;

import android.content.Context;

/**
 * Location of the app's private data directory.
 */
public class StorageUtils {

    private StorageUtils() {
    }

    public static String getAppStoragePath(Context context) {
        return context.getApplicationInfo().dataDir;
    }
}
