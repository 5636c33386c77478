/*
 * Gson model of one ad placement rule, keyed by an ad id from the TYPE_ constants, carrying daily
 * caps, interleave intervals, priority and the page positions it may fill. Field initializers act
 * as defaults when a JSON key is missing, because Gson builds the object through the implicit
 * no-arg constructor.
 */
package com.ll.melbelix.pangolin.config;

import android.support.annotation.Nullable;
import android.support.annotation.Dimension;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AdStrategy {

    public static final int TYPE_NONE = -1;
    public static final int TYPE_BANNER = 0;
    public static final int TYPE_INTERSTITIAL = 1;
    public static final int TYPE_NATIVE = 2;
    public static final int TYPE_SEARCH = 3;
    @Deprecated
    public static final int TYPE_LEGACY = 4;
    public static final int TYPE_REWARD = 5;
    public static final int TYPE_OTHER = 6;

    private static final int DEFAULT_ADID = -1;
    private static final int DEFAULT_PLAY_INTERVAL = 1;
    private static final int DEFAULT_PRIORITY = 0;

    @SerializedName("ad_id")
    int adId = DEFAULT_ADID;

    @SerializedName("play_interval")
    int playInterval = DEFAULT_PLAY_INTERVAL;

    @SerializedName("day_show_times")
    int dayShowTimes = -1;

    @SerializedName("priority")
    int priority = DEFAULT_PRIORITY;

    /**
     * Any nonzero value marks the rule as high priority, which sorts it first and lets it ignore
     * the interleave limit.
     */
    @SerializedName("highly_priority")
    int highlyPriority = 0;

    @SerializedName("irrigation_times")
    int irrigationTimes = 0;

    @SerializedName("pos_ids")
    @Nullable
    List<String> posIds;

    @SerializedName("show_pos_type")
    List<String> showPosTypes;

    @SerializedName("max_ad_height")
    @Dimension
    int maxAdHeight;

    @SerializedName("false_click_count")
    int falseClickCount;

    @SerializedName("ad_view_inner_play_interval")
    double adViewInnerPlayInterval = 5;

    /**
     * Passed to the template's loadBatch; stays -1 when the key is absent.
     */
    @SerializedName("ad_view_inner_play_count")
    int adViewInnerPlayCount = -1;

    public int getAdId() {
        return adId;
    }

    public boolean isHighlyPriority() {
        return highlyPriority != 0;
    }

    public boolean isDayShowUnlimited() {
        return dayShowTimes == -1;
    }

    @Nullable
    public List<String> getPosIds() {
        return posIds;
    }

    public int getPlayInterval() {
        return playInterval;
    }

    public int getDayShowTimes() {
        return dayShowTimes;
    }

    public int getPriority() {
        return priority;
    }

    public int getIrrigationTimes() {
        return irrigationTimes;
    }

    public List<String> getShowPosTypes() {
        return showPosTypes;
    }

    @Dimension
    public int getMaxAdHeight() {
        return maxAdHeight;
    }

    public int getFalseClickCount() {
        return falseClickCount;
    }

    public void setFalseClickCount(int falseClickCount) {
        this.falseClickCount = falseClickCount;
    }

    public int getAdViewInnerPlayCount() {
        return adViewInnerPlayCount;
    }

    public double getAdViewInnerPlayInterval() {
        // A non-positive stored value is rewritten to 5 on read, so 0 becomes 5 and stays 5
        // afterwards.
        if (adViewInnerPlayInterval <= 0) {
            adViewInnerPlayInterval = 5;
        }
        return adViewInnerPlayInterval;
    }

    public String getPosTypeKey() {
        // Key part for AdManager.buildStrategyKey: position types joined with no separator, so
        // ["1","2"] gives "12", and a null list gives the text "null".
        if (showPosTypes == null) {
            return "null";
        }
        StringBuilder key = new StringBuilder();
        for (String posType : showPosTypes) {
            key.append(posType);
        }
        return key.toString();
    }

}
