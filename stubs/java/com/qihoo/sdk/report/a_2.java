// Stand-in for the 360 statistics SDK's settings class (obfuscated in the SDK itself; the app
// names it a_2), which can't be had here. It only keeps the settings; nothing is sent.
package com.qihoo.sdk.report;

import android.content.Context;

public class a_2 {
    static String appKey;
    static boolean logEnabled;
    static b_2 servers;

    /** Sets the app key the statistics are kept under. */
    public static void a(Context context, String key) {
        appKey = key;
    }

    /** Turns logging of the recorded events on or off. */
    public static void d(boolean enabled) {
        logEnabled = enabled;
    }

    /** Sets the report servers (kept only; the stand-in sends nothing). */
    public static void a(b_2 serverConfig) {
        servers = serverConfig;
    }
}
