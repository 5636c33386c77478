/*
 * Router whose url is the given address behind the "webview@" prefix, so dispatch opens it in the
 * in-app web view.
 */
package com.ll.melbelix.router;

import android.content.Context;

public class WebViewRouter extends Router {

    private String url;

    WebViewRouter(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    protected String buildUrl() {
        return UrlDispatcher.webviewPrefix + url;
    }
}
