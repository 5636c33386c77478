// Stand-in for the TMSDK (Tencent) entry com.tmsdk.e: debug switch a(boolean), init a(Context, key provider),
// and f(), the SDK's id string. The stand-in holds no service: init records the key and the id stays blank.
package com.tmsdk;

import android.content.Context;

public class e {
    private static boolean debug;
    private static String key;

    public static void a(boolean isDebug) {
        debug = isDebug;
    }

    public static boolean a(Context context, a_2 keyProvider) {
        key = keyProvider != null ? keyProvider.a() : null;
        return key != null && key.length() > 0;
    }

    public static String f() {
        return "";
    }
}
