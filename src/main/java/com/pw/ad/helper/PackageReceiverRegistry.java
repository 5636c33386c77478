/*
 * Registers a receiver for package-added broadcasts on the application context. When a broadcast
 * names the given package, the receiver unregisters itself and reports the install to the ad's
 * events and to its controller listener, skipping whichever of them is null.
 */
package com.pw.ad.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.pw.player.VideoAdController;

/**
 * Waits for the downloaded app of an ad to be installed: when the package is added it tells the ad's
 * events and controller, then stops listening.
 */
public class PackageReceiverRegistry {

    public static void registerPackageListener(final Context context, final String packageName,
                                               final DownloadEvents events, final VideoAdController.ControllerListener listener) {
        // With an empty package name nothing is registered, since no broadcast could match it.
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        final Context app = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        // Package-added broadcasts carry the package as a package: URI, so without this scheme the
        // filter matches nothing.
        filter.addDataScheme("package");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Installs of other packages reach this receiver too and are ignored; the
                // scheme-specific part of the URI is the bare package name.
                if (intent.getData() == null || !packageName.equals(intent.getData().getSchemeSpecificPart())) {
                    return;
                }
                // Unregistering on the same application context it was registered on means a later
                // reinstall is not reported again.
                app.unregisterReceiver(this);
                if (events != null) {
                    events.onInstalled(packageName, "");
                }
                if (listener != null) {
                    listener.onAdStarted(packageName, "");
                }
            }
        }, filter);
    }
}
