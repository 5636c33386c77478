/*
 * Receives a web view's load progress and page title updates.
 */
package com.melbelix.webview;

public interface WebChromeCallback {

    void onProgressChanged(FishWebView webView, int newProgress);

    void onTitleReceived(FishWebView webView, String title);
}
