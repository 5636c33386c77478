/*
 * Sends GET requests on a shared OkHttp client and hands each outcome back through a main-thread
 * Handler. load and override behave the same, since both call get. Malformed URLs, network
 * failures, non-2xx responses and failed body reads all become onError, with code -1 except when
 * an HTTP status is available.
 */
package com.sdk.ad.base.proxy.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The SDK's HTTP: asynchronous GETs whose body or error goes to the callback on the main thread.
 * A null callback sends the request and ignores the answer (used for report pings).
 */
public class HttpRouter {
    /**
     * One client is shared so that all requests reuse its connection pool and dispatcher threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void load(String url, HttpCallback callback) {
        get(url, callback);
    }

    /**
     * Fire-and-forget request, e.g. a pv report.
     */
    public static void override(String url, HttpCallback callback) {
        get(url, callback);
    }

    private static void get(String url, final HttpCallback callback) {
        Request request;
        try {
            // Builder.url throws IllegalArgumentException for a URL it cannot parse, and that is
            // reported before any call is made.
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            deliverError(callback, -1, e.getMessage());
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The finally closes the response on every path, including the early error
                // returns.
                try {
                    if (!response.isSuccessful()) {
                        deliverError(callback, response.code(), response.message());
                        return;
                    }
                    final String body;
                    try {
                        // The body is read here on OkHttp's callback thread before posting,
                        // because string() reads from the connection and the response is closed
                        // once this method ends.
                        body = response.body() != null ? response.body().string() : null;
                    } catch (IOException e) {
                        deliverError(callback, -1, e.getMessage());
                        return;
                    }
                    if (callback != null) {
                        MAIN.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(body);
                            }
                        });
                    }
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void deliverError(final HttpCallback callback, final int code, final String msg) {
        // With a null callback, errors are dropped just as successes are.
        if (callback == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, msg);
            }
        });
    }
}
