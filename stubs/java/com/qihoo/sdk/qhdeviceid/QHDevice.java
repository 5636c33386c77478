// Stand-in for the 360 device-id SDK, which can't be had here. The id is made once from
// Settings.Secure.ANDROID_ID (or a random UUID when there is none) and kept in the app's
// SharedPreferences, so it stays the same for this device.
package com.qihoo.sdk.qhdeviceid;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.UUID;

public class QHDevice {
    private static final String PREFS = "qhdevice";
    private static final String KEY_ID = "device_id";

    private static String deviceId;

    /**
     * The id of this device: 32 hex characters. The SDK picks the kind of id with the second
     * argument; the stand-in has one kind and gives it for every value.
     */
    public static synchronized String getDeviceId(Context context, int kind) {
        if (deviceId != null) {
            return deviceId;
        }
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_ID, null);
        if (TextUtils.isEmpty(id)) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            id = TextUtils.isEmpty(androidId) ? UUID.randomUUID().toString().replace("-", "") : md5(androidId);
            prefs.edit().putString(KEY_ID, id).apply();
        }
        deviceId = id;
        return deviceId;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            return UUID.randomUUID().toString().replace("-", "");
        }
    }
}
