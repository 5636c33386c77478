// Stand-in for the in-house push SDK (com.ll.pushsdk), which can't be had here.
// Keeps the configuration, the listener and the started state; starting registers, and registering makes a token
// locally (kept in PushPreferences, so it stays the same across runs) and hands it to the started listener. No vendor
// channel and no network: the vendor ids stay null and no message ever arrives.
package com.ll.pushsdk;

import android.app.Application;
import android.content.Context;

import com.ll.pushsdk.storage.PushPreferences;

import java.util.UUID;

public class PushManager {
    private static final String TOKEN_KEY = "push_sdk_token";

    public static String xiaomiRegId;
    public static String oppoRegId;
    public static String vivoRegId;
    public static String huaweiToken;

    private static PushConfig config;
    private static PushListener listener;
    private static boolean started;
    private static boolean pushing;

    /** Progress of the connection to the push channel, 0..100. */
    public interface ConnectCallback {
        void onConnect(int progress);
    }

    /** Result of a registration: 0 when a token was obtained. */
    public interface TokenCallback {
        void onToken(int resultCode);
    }

    public static void configure(PushConfig pushConfig) {
        config = pushConfig;
    }

    public static void start(Application application, PushListener pushListener) {
        PushPreferences.getInstance().attach(application);
        listener = pushListener;
        started = true;
        register(application);
    }

    public static void startPush(Context context) {
        pushing = true;
        register(context);
    }

    public static void register(Context context) {
        register(context, null, null);
    }

    public static void register(Context context, ConnectCallback connectCallback, TokenCallback tokenCallback) {
        PushPreferences.getInstance().attach(context);
        if (connectCallback != null) {
            connectCallback.onConnect(100);
        }
        String token = PushPreferences.getInstance().getString(TOKEN_KEY, null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            PushPreferences.getInstance().putString(TOKEN_KEY, token);
        }
        if (tokenCallback != null) {
            tokenCallback.onToken(0);
        }
        if (started && listener != null) {
            listener.onRegistered(token, token);
        }
    }
}
