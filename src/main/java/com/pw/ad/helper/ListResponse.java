/*
 * Turns an encrypted response string into a status code, message, total and list of AppConfig
 * objects: the text is decrypted through the CipherHelper singleton, parsed as JSON, and each
 * element of a nested array is passed as a string to AppConfig.
 */
package com.pw.ad.helper;

import android.text.TextUtils;

import com.pw.bu.util.CipherHelper;
import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListResponse {
    private static final String TAG = "";
    private int code;
    /**
     * Read from the nested object, not the top level, and stays 0 without it.
     */
    private int total;
    private String message;
    /**
     * Null, not empty, when the nested object or its array is missing or has no elements.
     */
    private List<AppConfig> items;

    /**
     * Errors are caught and logged, and fields set before a failure, including items already
     * added, are kept.
     */
    public ListResponse(String data) {
        try {
            if (TextUtils.isEmpty(data)) {
                Logger.error(TAG, StringDecoder.decode(""));
                return;
            }
            String decryptedData = CipherHelper.getInstance().decrypt(data, true);
            Logger.debug(TAG, StringDecoder.decode("") + decryptedData);
            JSONObject json = new JSONObject(decryptedData);
            code = json.optInt(StringDecoder.decode(""), 0);
            message = json.optString(StringDecoder.decode(""), "");
            JSONObject content = json.optJSONObject(StringDecoder.decode(""));
            if (content != null) {
                total = content.optInt(StringDecoder.decode(""), 0);
                JSONArray items = content.optJSONArray(StringDecoder.decode(""));
                if (items != null && items.length() > 0) {
                    this.items = new ArrayList<>();
                    for (int i = 0, length = items.length(); i < length; i++) {
                        this.items.add(new AppConfig(items.get(i).toString()));
                    }
                }
            }
        } catch (Throwable e) {
            Logger.error(TAG, StringDecoder.decode("") + e.toString());
        }
    }

    public int getCode() {
        return code;
    }

    public List<AppConfig> getItems() {
        return items;
    }
}
