/*
 * Keeps the application context and an optional host callback in static fields that open reads, so
 * init must run first or open does nothing.
 */
package com.sdk.ad.base.proxy.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens an ad's landing page: through the host's UrlCallback when one is set, else in a browser.
 */
public class WebViewLauncher {
    private static Context appContext;
    private static UrlCallback callback;

    public static void init(Context context) {
        // The application context is stored so no activity is held in a static field, with a
        // fallback to the given context when it is null.
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setCallback(UrlCallback urlCallback) {
        callback = urlCallback;
    }

    public static void open(String url) {
        if (TextUtils.isEmpty(url) || appContext == null) {
            return;
        }
        if (callback != null) {
            callback.openUrl(appContext, url);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is required to start an activity from a non-activity context, and a missing
        // browser is silently ignored.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            appContext.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }
}
