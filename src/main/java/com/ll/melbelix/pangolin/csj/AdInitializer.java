/*
 * Starts the ad SDK at most once per process, naming the app by its label, and hands out the SDK's
 * ad manager. getInstance returns the same manager as getAdManager.
 */
package com.ll.melbelix.pangolin.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the CSJ (pangolin) SDK once for the reader's ads and hands out its ad manager.
 */
public class AdInitializer {
    private static boolean initialized;

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        // The flag is set before the SDK call, so an init that throws is not tried again.
        initialized = true;
        // Falls back to the given context when getApplicationContext returns null.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        TTAdSdk.init(app, new TTAdConfig.Builder()
                .appName(String.valueOf(app.getApplicationInfo().loadLabel(app.getPackageManager())))
                .useTextureView(true)
                .allowShowNotify(true)
                .build());
    }

    public static TTAdManager getAdManager() {
        return TTAdSdk.getAdManager();
    }

    public static TTAdManager getInstance() {
        return getAdManager();
    }
}
