/*
 * Holds a user agent tag string as a shared constant.
 */
package com.melbelix.webview;

public class WebViewConfig {

    public static final String USER_AGENT_TAG = "melbelix;zhijian";

}
