// Stand-in for the TMSDK (Tencent) entry com.tmsdk.e: log level a(int) (or a(boolean) for on/off), init a(Context, key provider),
// and f(), the SDK's id string. The stand-in holds no service: init records the key and the id stays blank.
package com.tmsdk;

import android.content.Context;

public class e {
    private static int logLevel;
    private static String key;

    public static void a(int level) {
        logLevel = level;
    }

    /** Debug logging on (level 1) or off (level 0). */
    public static void a(boolean debug) {
        a(debug ? 1 : 0);
    }

    public static boolean a(Context context, a_2 keyProvider) {
        key = keyProvider != null ? keyProvider.a() : null;
        return key != null && key.length() > 0;
    }

    public static String f() {
        return "";
    }
}
