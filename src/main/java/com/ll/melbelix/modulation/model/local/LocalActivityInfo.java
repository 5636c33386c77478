/*
 * Serializable holder of locally tracked show data for an activity: a last date string, today's
 * show count and the total show count. It converts to and from JSON through one lazily created,
 * shared Gson. fromJson logs failures and returns null, and toString gives the same JSON text as
 * toJson.
 */
package com.ll.melbelix.modulation.model.local;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.ll.melbelix.utils.LogUtils;

import java.io.Serializable;

/**
 Activity 本地数据实体类
 */
public class LocalActivityInfo implements Serializable {
    @SerializedName("lastDate")
    private String lastDate;

    @SerializedName("todayShownTimes")
    private int todayShownTimes;

    @SerializedName("totalShownTimes")
    private int totalShownTimes;

    /**
     * Created on first use by getGson and reused for every conversion; because it is static, Java
     * serialization of an instance does not include it.
     */
    private static Gson sGson;

    public String getLastDate() {
        return lastDate;
    }

    public void setLastDate(String lastDate) {
        this.lastDate = lastDate;
    }

    public int getTodayShownTimes() {
        return todayShownTimes;
    }

    public void setTodayShownTimes(int todayShownTimes) {
        this.todayShownTimes = todayShownTimes;
    }

    public int getTotalShownTimes() {
        return totalShownTimes;
    }

    public void setTotalShownTimes(int totalShownTimes) {
        this.totalShownTimes = totalShownTimes;
    }

    @NonNull
    @Override
    public String toString() {
        return getGson().toJson(this);
    }

    private static Gson getGson() {
        if (sGson == null) {
            sGson = new Gson();
        }

        return sGson;
    }

    /**
     * The result is null both when parsing throws, after the message is logged, and when Gson
     * itself returns null, as it does for a null input string.
     */
    public static LocalActivityInfo fromJson(String jsonData) {
        LocalActivityInfo ret = null;
        try {
            ret = getGson().fromJson(jsonData, LocalActivityInfo.class);
        } catch (Exception e) {
            LogUtils.error(e.getMessage());
        }
        return ret;
    }

    /**
     * For a non-null instance this gives the same text as toString; a null argument yields the
     * text "null".
     */
    public static String toJson(LocalActivityInfo localActivityInfo) {
        return getGson().toJson(localActivityInfo);
    }
}
