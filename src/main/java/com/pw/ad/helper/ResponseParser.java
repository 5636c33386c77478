/*
 * Decrypts the placement check's reply as URL-safe Base64 and reads one integer from its JSON. An
 * empty, undecryptable or malformed reply is logged and leaves the value at 0.
 */
package com.pw.ad.helper;

import android.text.TextUtils;

import com.pw.bu.util.CipherHelper;
import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;

import org.json.JSONObject;

/** The (encrypted) reply of the placement check (ReportTask); its status is 1 when ads may be requested. */
public class ResponseParser {
    private static final String TAG = "";
    private int version;

    public ResponseParser(String data) {
        try {
            if (TextUtils.isEmpty(data)) {
                Logger.error(TAG, StringDecoder.decode(""));
                return;
            }
            JSONObject json = new JSONObject(CipherHelper.getInstance().decrypt(data, true));
            // A missing field also gives 0, the same as a failed parse, so callers cannot tell the
            // two apart.
            version = json.optInt(StringDecoder.decode(""), 0);
        } catch (Throwable e) {
            Logger.error(TAG, StringDecoder.decode("") + e.toString());
        }
    }

    public int getVersion() {
        return version;
    }
}
