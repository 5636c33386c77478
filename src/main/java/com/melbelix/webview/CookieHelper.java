/*
 * Sets up the process-wide cookie manager so it accepts cookies, then hands it to an optional
 * callback and flushes cookies to storage. Failures while creating the sync manager or getting the
 * cookie manager are swallowed, and the rest is skipped.
 */
package com.melbelix.webview;

import android.content.Context;
import android.util.AndroidRuntimeException;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class CookieHelper {

    public interface CookieCallback {
        void onCookieManagerReady(CookieManager manager);
    }

    public static void initCookies(Context app, CookieCallback callback) {
        CookieManager manager = null;
        try {
            CookieSyncManager.createInstance(app.getApplicationContext());
        } catch (Exception e) {
        }

        try {
            manager = CookieManager.getInstance();
        } catch (AndroidRuntimeException ignore) {
        }

        if (manager != null) {
            manager.setAcceptCookie(true);
            if (callback != null) {
                callback.onCookieManagerReady(manager);
            }
            // This sync relies on CookieSyncManager.createInstance having succeeded above, because
            // getInstance throws IllegalStateException without it.
            CookieSyncManager.getInstance().sync();
        }
    }

}
