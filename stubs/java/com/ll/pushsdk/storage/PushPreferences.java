// Stand-in for the in-house push SDK (com.ll.pushsdk), which can't be had here.
// The SDK's own small key/value store: in the SharedPreferences file "push_sdk" once PushManager.start has
// given it a Context, in memory before that.
package com.ll.pushsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class PushPreferences {
    private static final PushPreferences INSTANCE = new PushPreferences();

    private final Map<String, Object> memory = new HashMap<>();
    private SharedPreferences prefs;

    public static PushPreferences getInstance() {
        return INSTANCE;
    }

    public synchronized void attach(Context context) {
        if (prefs != null) {
            return;
        }
        prefs = context.getApplicationContext().getSharedPreferences("push_sdk", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, Object> entry : memory.entrySet()) {
            if (entry.getValue() instanceof Long) {
                editor.putLong(entry.getKey(), (Long) entry.getValue());
            } else {
                editor.putString(entry.getKey(), (String) entry.getValue());
            }
        }
        editor.apply();
        memory.clear();
    }

    public synchronized long getLong(String key, long defValue) {
        if (prefs != null) {
            return prefs.getLong(key, defValue);
        }
        Object value = memory.get(key);
        return value instanceof Long ? (Long) value : defValue;
    }

    public synchronized void putLong(String key, long value) {
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        } else {
            memory.put(key, value);
        }
    }

    public synchronized String getString(String key, String defValue) {
        if (prefs != null) {
            return prefs.getString(key, defValue);
        }
        Object value = memory.get(key);
        return value instanceof String ? (String) value : defValue;
    }

    public synchronized void putString(String key, String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        } else {
            memory.put(key, value);
        }
    }
}
