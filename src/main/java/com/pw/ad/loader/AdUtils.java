package com.pw.ad.loader;

import android.content.Context;
import android.text.TextUtils;

import com.pw.bu.NetworkState;
import com.pw.bu.util.CipherHelper;
import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AdUtils {
    private static final String TAG = "";

    public static int randomBetween(int min, int max) {
        double d = Math.random();
        double l = max - min;
        d *= l;
        d += min;
        return (int) d;
    }

    public static String getDeviceKey(Context context) {
        String param = NetworkState.getInstance().getKey();
        try {
            if (TextUtils.isEmpty(param)) {
                param = PrefStore.getConfigVersion(context);
            }
            if (TextUtils.isEmpty(param)) {
                param = "";
            }
        } catch (Throwable e) {
            param = "";
        }
        return param;
    }

    public static void saveResponseDelay(Context context, String response) {
        long lastLoadTime = PrefStore.getLastLoadTime(context);
        if (lastLoadTime > 0) {
            return;
        }
        long delay = 0;
        try {
            if (TextUtils.isEmpty(response)) {
                return;
            }
            String decrypted = CipherHelper.getInstance().decrypt(response);
            JSONObject json = new JSONObject(decrypted);
            JSONObject header = json.optJSONObject(StringDecoder.decode(""));
            int code = header.optInt(StringDecoder.decode(""));
            if (code != 200) {
                return;
            }
            delay = header.optLong(StringDecoder.decode(""), 0);
        } catch (Exception e) {
        }
        PrefStore.setLastLoadTime(context, delay);
    }

    public static boolean matchesPattern(String input) {
        boolean match = false;
        try {
            Pattern p = Pattern.compile("");
            Matcher m = p.matcher(input);
            if (m.find()) {
                String result = m.group(0);
                Logger.info(TAG, StringDecoder.decode("") + result);
                match = true;
            }
        } catch (Throwable e) {
        }
        return match;
    }
}
