/*
 * Lets a listener decide url overrides and receive web view load errors.
 */
package com.melbelix.webview;

public interface WebViewCallback {

    boolean shouldOverrideUrl(FishWebView webView, String url);

    void onReceivedError(FishWebView webView, int errorCode, String description, String failingUrl);
}
