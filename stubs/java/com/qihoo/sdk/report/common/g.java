// Stand-in for the 360 statistics SDK's settings/time helper (obfuscated in the SDK itself), which
// can't be had here.
package com.qihoo.sdk.report.common;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class g {
    /** Folder, under the storage root, for the SDK's files (ReportUtils sets it). */
    public static String g = "";

    /** Today as a number, e.g. 20240131, used to name the daily log file. */
    public static long g(Context context) {
        return Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
    }
}
