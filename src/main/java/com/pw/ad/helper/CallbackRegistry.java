/*
 * Holds a static, thread-safe map from string ids to WebActivity.ActionListener callbacks that
 * code anywhere in the process can put, look up or remove.
 */
package com.pw.ad.helper;

import com.pw.view.WebActivity;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CallbackRegistry implements Serializable {
    private static final String TAG = "";
    private static final Map<String, WebActivity.ActionListener> callbacks = new ConcurrentHashMap<>();

    public static WebActivity.ActionListener getCallback(String id) {
        return callbacks.get(id);
    }

    public static void putCallback(String id, WebActivity.ActionListener callback) {
        callbacks.put(id, callback);
    }

    public static void removeCallback(String id) {
        // With an empty map the remove, which throws on a null id, is skipped.
        if (!callbacks.isEmpty()) {
            callbacks.remove(id);
        }
    }
}
