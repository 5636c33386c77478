/*
 * Parses a JSON response into a title, a code, a message and a list of SlotConfig built from each
 * element of one array. Every failure is caught, so fields keep whatever was parsed before the
 * throw.
 */
package com.pw.ad.loader;

import java.util.ArrayList;

import com.pw.ad.helper.Content;
import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdResponse {
    private static String TAG = "";
    private int code;
    private String title, message;
    private ArrayList<SlotConfig> items;

    /**
     * The title, code and message are read only when their key is present, so absent keys leave
     * null, 0 and null.
     */
    public AdResponse(JSONObject src) {
        try {
            if (src.has(StringDecoder.decode(""))) title = src.optString("", "");
            if (src.has(StringDecoder.decode(""))) code = src.optInt(StringDecoder.decode(""), 0);
            if (src.has(StringDecoder.decode(""))) message = src.optString("", "");

            items = new ArrayList<SlotConfig>();
            JSONArray list = src.optJSONArray(StringDecoder.decode(""));

            JSONObject objectJson = null;
            // When the array key is missing, list is null and list.length() throws. The catch then
            // leaves items as the empty list created just above.
            for (int i = 0; i < list.length(); i++) {
                objectJson = list.optJSONObject(i);
                items.add(new SlotConfig(objectJson));
            }
        } catch (Throwable e) {
            Logger.debug(TAG, StringDecoder.decode("") + e.toString());
        }
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the internal list itself, so changes made by callers affect this response.
     */
    public ArrayList<SlotConfig> getItems() {
        return items;
    }
}
