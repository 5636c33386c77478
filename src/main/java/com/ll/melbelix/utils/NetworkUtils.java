/*
 * Answers connectivity questions about the device's active network through the system
 * ConnectivityManager. The no-argument checks get it from the application context via
 * getActiveNetworkInfo2 and treat a missing active network as false, while the Wi-Fi and metered
 * checks use the Context the caller passes in.
 */
package com.ll.melbelix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.net.ConnectivityManagerCompat;

import com.ll.melbelix.App;

public class NetworkUtils {

    public static NetworkInfo getActiveNetworkInfo2() {
        Context context = App.getContext();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when no network is active, which is why both callers here check for null
        // before using it.
        return connectivityManager.getActiveNetworkInfo();
    }

    //判断是否有可用网络
    public static boolean isNetworkAvailable() {
        NetworkInfo networkInfo = getActiveNetworkInfo2();
        return networkInfo != null && networkInfo.isAvailable();
    }

    //判断网络是否已连接
    public static boolean isNetworkConnected() {
        NetworkInfo networkInfo = getActiveNetworkInfo2();
        return networkInfo != null && networkInfo.isConnected();
    }

    //判断当前网络是否为wifi网络
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.
                        getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any null step, whether no manager or no active network, yields false; only an active
        // network of TYPE_WIFI gives true.
        if (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    public static boolean isNetworkMetered(Context context) {
        ConnectivityManager manager = (ConnectivityManager)
                context.
                        getSystemService(Context.CONNECTIVITY_SERVICE);
        // Delegates to the support library, which reports whether the active network is metered.
        return ConnectivityManagerCompat.isActiveNetworkMetered(manager);
    }

}
