package com.sdk.ad.base.proxy.http;

/**
 * Result of an HttpRouter request, delivered on the main thread.
 */
public interface HttpCallback {
    void onError(int code, String msg);

    void onSuccess(String response);
}
