package com.sdk.ad.base.util;

import android.app.Application;
import android.content.Context;

/**
 * The application context the SDK was started with. Setting it also starts tracking the current
 * activity for ActivityFinder.
 */
public class AppContext {
    private static Context context;

    public static void setContext(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (context instanceof Application) {
            ActivityFinder.register((Application) context);
        }
    }

    public static Context getContext() {
        return context;
    }
}
