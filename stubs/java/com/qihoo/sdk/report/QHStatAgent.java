// Stand-in for the 360 statistics SDK, which can't be had here. It keeps the obfuscated method
// names the app calls. Events are recorded locally (kept in memory, and logged when a_2.d(true)
// turned logging on); nothing is sent anywhere.
package com.qihoo.sdk.report;

import android.content.Context;
import android.util.Log;

import com.qihoo.sdk.qhdeviceid.QHDevice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QHStatAgent {
    private static final String TAG = "QHStatAgent";
    // Only the newest events are kept.
    private static final int MAX_EVENTS = 200;

    private static final List<String> events = new ArrayList<>();
    private static final Map<String, Long> pageStarts = new HashMap<>();
    private static String extra;
    private static String channel;
    private static long sessionStart;

    private static synchronized void record(String kind, String name, Map<String, ?> values) {
        Map<String, Object> all = new LinkedHashMap<>();
        if (values != null) {
            all.putAll(values);
        }
        if (channel != null) {
            all.put("channel", channel);
        }
        if (extra != null) {
            all.put("extra", extra);
        }
        String line = System.currentTimeMillis() + " " + kind + " " + name + " " + all;
        events.add(line);
        if (events.size() > MAX_EVENTS) {
            events.remove(0);
        }
        if (a_2.logEnabled) {
            Log.d(TAG, line);
        }
    }

    /** Sets the extra attributes (a JSON text) that go with every event. */
    public static void f(Context context, String extraJson) {
        extra = extraJson;
    }

    /** Starts the agent: remembers when this session began. */
    public static void a(Context context) {
        sessionStart = System.currentTimeMillis();
        record("start", "session", null);
    }

    /** Sets the channel that goes with every event. */
    public static void h(Context context, String channelId) {
        channel = channelId;
    }

    /** Records the app launch. */
    public static void i(Context context) {
        record("launch", "app", null);
    }

    /** Writes out what has been recorded so far (to the log; there is no upload here). */
    public static synchronized void c(Context context) {
        for (String line : events) {
            Log.d(TAG, line);
        }
    }

    /** The device id of this device (stable across calls and restarts). */
    public static String h(Context context) {
        return QHDevice.getDeviceId(context, 0);
    }

    /** An activity came to the front. */
    public static void e(Context context) {
        record("resume", context.getClass().getName(), null);
    }

    /** An activity left the front; records how long this session has run. */
    public static void d(Context context) {
        Map<String, Long> values = new HashMap<>();
        values.put("session_ms", System.currentTimeMillis() - sessionStart);
        record("pause", context.getClass().getName(), values);
    }

    /** A page started showing. */
    public static synchronized void d(Context context, String page) {
        pageStarts.put(page, System.currentTimeMillis());
        record("page_start", page, null);
    }

    /** A page stopped showing; records how long it was shown if its start was seen. */
    public static synchronized void e(Context context, String page) {
        Long start = pageStarts.remove(page);
        Map<String, Long> values = new HashMap<>();
        if (start != null) {
            values.put("duration_ms", System.currentTimeMillis() - start);
        }
        record("page_end", page, values);
    }

    /** Counts one event. */
    public static void b(Context context, String eventId) {
        record("event", eventId, null);
    }

    /** Counts an event with a number. */
    public static void a(Context context, String eventId, int value) {
        Map<String, Integer> values = new HashMap<>();
        values.put("value", value);
        record("event", eventId, values);
    }

    /** Counts an event with one numeric attribute. */
    public static void a(Context context, String eventId, String key, int value) {
        Map<String, Integer> values = new HashMap<>();
        values.put(key, value);
        record("event", eventId, values);
    }

    /** Counts an event with attributes. */
    public static void a(Context context, String eventId, Map<String, String> params) {
        record("event", eventId, params);
    }

    /** Records an error text under a tag. */
    public static void a(Context context, String message, String tag) {
        Map<String, String> values = new HashMap<>();
        values.put("message", message);
        record("error", tag, values);
    }
}
