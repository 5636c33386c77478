// Stand-in for the 360 statistics SDK's file-path helper (obfuscated in the SDK itself), which
// can't be had here.
package com.qihoo.sdk.report.common;

import android.content.Context;

import java.io.File;

public class m {
    /** The storage root: the app's own files folder. */
    public static String c(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /** Joins a folder and a relative path. */
    public static String a(String base, String child) {
        return new File(base, child).getAbsolutePath();
    }

    /** Makes the folder (and its parents); true if it exists afterwards. */
    public static boolean a(String dir) {
        File file = new File(dir);
        return file.isDirectory() || file.mkdirs();
    }
}
