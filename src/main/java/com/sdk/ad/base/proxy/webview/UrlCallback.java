package com.sdk.ad.base.proxy.webview;

import android.content.Context;

/**
 * Lets the host open an ad's landing page in its own web view.
 */
public interface UrlCallback {
    void openUrl(Context context, String url);
}
