// Stand-in for the MSA OAID SDK, which can't be had here. The OAID is a random UUID made once and
// kept in the app's SharedPreferences, so it stays the same for this device. No network.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    /**
     * The result that tells the caller the listener will report the ids (the callers in
     * DeviceIds, MelbeLixRepository and AdTracker read this code that way).
     */
    private static final int RESULT_DELAYED = 1008614;

    private static final String PREFS = "msa_oaid";
    private static final String KEY_OAID = "oaid";

    /**
     * Looks up the OAID and hands it to the listener on the main thread once this call has
     * returned, as the callers expect from the result code.
     */
    public static int InitSdk(Context context, boolean logEnabled, final IIdentifierListener listener) {
        final String oaid = getOaid(context);
        final IdSupplier supplier = new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        };
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.OnSupport(true, supplier);
            }
        });
        return RESULT_DELAYED;
    }

    private static synchronized String getOaid(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String oaid = prefs.getString(KEY_OAID, null);
        if (TextUtils.isEmpty(oaid)) {
            oaid = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_OAID, oaid).apply();
        }
        return oaid;
    }
}
