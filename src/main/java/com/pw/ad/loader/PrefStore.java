package com.pw.ad.loader;

import android.content.Context;
import android.text.TextUtils;

import com.pw.bu.util.SharedPrefs;
import com.pw.bu.util.StringDecoder;

import java.util.UUID;

public class PrefStore {
    public static final String keySeparator = StringDecoder.decode("");
    public static final String keyConfigVersion = StringDecoder.decode("");
    public static final String keyCachedConfig = StringDecoder.decode("");
    public static final String keyAppId = StringDecoder.decode("");
    public static final String keyLastRequestTime = StringDecoder.decode("");
    public static final String keyLastLoadTime = StringDecoder.decode("");
    public static final String keyUuid = StringDecoder.decode("");
    public static final String keyAdvertiserName = StringDecoder.decode("");
    public static final String keyLastImpressionTime = StringDecoder.decode("");
    public static final String keyDailyCounter = StringDecoder.decode("");
    public static final String keyTimestampPrefix = StringDecoder.decode("");
    public static final String keyFrequencyWindowStart = StringDecoder.decode("");
    public static final String keyFrequencyCount = StringDecoder.decode("");

    public static String getConfigVersion(Context context) {
        return SharedPrefs.getString3(context, keyConfigVersion);
    }

    public static void setFrequencyCount(Context context, int count) {
        SharedPrefs.putInt(context, keyFrequencyCount, count);
    }

    public static void setLastRequestTime(Context context, long time) {
        SharedPrefs.putLong(context, keyLastRequestTime, time);
    }

    public static void setTimestampFor(Context context, long value, String type) {
        String key = keyTimestampPrefix + keySeparator + type;
        SharedPrefs.putLong(context, key, value);
    }

    public static void setConfigVersion(Context context, String value) {
        String current = getConfigVersion(context);
        if (!current.equals(value)) {
            SharedPrefs.putString(context, keyConfigVersion, value);
        }
    }

    public static void setDailyCounter(Context context, String value, String event) {
        String key = keyDailyCounter + keySeparator + event;
        SharedPrefs.putString(context, key, value);
    }

    public static String getCachedConfig(Context context) {
        return SharedPrefs.getString3(context, keyCachedConfig);
    }

    public static void setLastLoadTime(Context context, long time) {
        SharedPrefs.putLong(context, keyLastLoadTime, time);
    }

    public static void setCachedConfig(Context context, String value) {
        String current = getCachedConfig(context);
        if (!current.equals(value)) {
            SharedPrefs.putString(context, keyCachedConfig, value);
        }
    }

    public static String getAppId(Context context) {
        return SharedPrefs.getString3(context, keyAppId);
    }

    public static void setAppId(Context context, String value) {
        SharedPrefs.putString(context, keyAppId, value);
    }

    public static void setLastImpressionTime(Context context, long time) {
        SharedPrefs.putLong(context, keyLastImpressionTime, time);
    }

    public static String getAdvertiserName(Context context) {
        return SharedPrefs.getString3(context, keyAdvertiserName);
    }

    public static void setAdvertiserName(Context context, String value) {
        SharedPrefs.putString(context, keyAdvertiserName, value);
    }

    public static void setFrequencyWindowStart(Context context, long time) {
        SharedPrefs.putLong(context, keyFrequencyWindowStart, time);
    }

    public static long getLastRequestTime(Context context) {
        return SharedPrefs.getLong3(context, keyLastRequestTime);
    }

    public static String getDailyCounter(Context context, String event) {
        String key = keyDailyCounter + keySeparator + event;
        return SharedPrefs.getString3(context, key);
    }

    public static String getOrCreateUuid(Context context) {
        String uuid = SharedPrefs.getString3(context, keyUuid);
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            SharedPrefs.putString(context, keyUuid, uuid);
        }
        return uuid;
    }

    public static long getLastLoadTime(Context context) {
        return SharedPrefs.getLong3(context, keyLastLoadTime);
    }

    public static long getLastImpressionTime(Context context) {
        return SharedPrefs.getLong3(context, keyLastImpressionTime);
    }

    public static long getFrequencyWindowStart(Context context) {
        return SharedPrefs.getLong3(context, keyFrequencyWindowStart);
    }

    public static long getTimestampFor(Context context, String type) {
        String key = keyTimestampPrefix + keySeparator + type;
        return SharedPrefs.getLong3(context, key);
    }

    public static int getFrequencyCount(Context context) {
        return SharedPrefs.getInt3(context, keyFrequencyCount);
    }
}
