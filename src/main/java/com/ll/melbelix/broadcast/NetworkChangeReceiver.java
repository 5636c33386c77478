/*
 * Turns connectivity broadcasts into NetworkStateEvent posts on RxBus, so subscribers learn when
 * the device goes online or offline. The shared INSTANCE is registered and unregistered against a
 * Context by its callers, and each CONNECTIVITY_ACTION broadcast is reduced to a single connected
 * flag.
 */
package com.ll.melbelix.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.ll.melbelix.RxBus;

public class NetworkChangeReceiver extends BroadcastReceiver {
    private static final Boolean DEBUG = false;
    private static final String TAG = NetworkChangeReceiver.class.getSimpleName();

    /**
     * Shared receiver object; register and unregister must be called with this same instance for
     * unregisterReceiver to find it.
     */
    public static NetworkChangeReceiver INSTANCE = new NetworkChangeReceiver();

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        // Two Wi-Fi actions are subscribed here, but onReceive reacts only to CONNECTIVITY_ACTION,
        // so those broadcasts arrive and are dropped.
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        context.registerReceiver(this, intentFilter);
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // When the network info extra is missing, nothing is posted.
            NetworkInfo networkInfo = intent.getParcelableExtra("networkInfo");
            if (networkInfo != null) {
                NetworkInfo.State state = networkInfo.getState();
                if (NetworkInfo.State.CONNECTED == state && networkInfo.isAvailable()) {
                    // A connected, available network of a type other than Wi-Fi or mobile posts
                    // nothing at all, while any non-connected or unavailable state posts false.
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                            || networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        if (DEBUG) Log.i(TAG, "网络已经链接");
                        postNetworkState(true);
                    }
                } else {
                    if (DEBUG) Log.i(TAG, "网络已经断开");
                    postNetworkState(false);
                }
            }
        }
    }

    /**
     * Public so callers can push a state directly. Each call posts a new event object with type 1
     * and the given flag.
     */
    public void postNetworkState(boolean connected) {
        NetworkStateEvent networkStatusEvent = new NetworkStateEvent();
        networkStatusEvent.type = 1;
        networkStatusEvent.connected = connected;
        RxBus.getInstance().post(networkStatusEvent);
    }
}
