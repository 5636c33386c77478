/*
 * Parses one ad rule from JSON into fields that AdConfigEntry reads: a source name derived from a
 * numeric ad_id, a list of position ids, display sizes, priority, and the daily and per-loop show
 * and click limits. All parsing happens once in the constructor, and there are no setters
 * afterwards. getPosId rotates through the position ids using a count the caller supplies.
 */
package com.sdk.ad.config;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一条广告配置规则
 */
public class AdRule {
    private String adSource;

    private List<String> posIds;

    private int priority;

    /**
     * 广告投放时间间隔
     */
    private int playInterval = 1;

    private int highlyPriority;

    /**
     * 每个广告位每天最多投放的次数
     */
    private int dayShowTimes = -1;


    private int maxAdHeight = 0;
    private int maxAdWidth = 0;

    /**
     * 单次循环内的最大点击次数
     */
    private int clickInterval = 0;

    /**
     * 每日最大点击次数
     */
    private int dayClickTimes = -1;

    /**
     *  循环规则
         0 默认按照展示次数循环。
         大于0 按照点击次数作为循环规则计算
     */
    private int loopType = 0;

    private int viewTemplate;
    private int adType; //广告类型
    private int adCount = VALUE_ONE;//可接受广告数量
    private int uuid;//卡本地唯一标识

    private static final int VALUE_ZERO = 0;
    private static final int VALUE_ONE = 1;
    private static final int VALUE_MINUS_ONE = -1;

    /**
     * 解析卡片规则配置
     * @param rule
     */
    public AdRule(JSONObject rule) {
        // A JSONException from parseAdSource or parsePosIds ends parsing early and leaves the
        // later fields at their declared defaults, such as playInterval 1 and dayShowTimes -1. If
        // ad_id is not an int, adSource stays null and hasPosIds returns false.
        try {
            parseAdSource(rule);
            parsePosIds(rule);
            uuid = rule.optInt("uuid");

            if(rule.has("ad_type")) {
                // ad_type may arrive as a string. Integer.decode also accepts hex forms, so "0x10"
                // gives 16, and a string it cannot parse falls back to 0.
                String adTypeStr = rule.optString("ad_type");
                if(!TextUtils.isEmpty(adTypeStr)) {
                    try {
                        adType = Integer.decode(adTypeStr);
                    } catch (NumberFormatException e) {
                        adType = VALUE_ZERO;
                    }
                } else {
                    adType = rule.optInt("ad_type");
                }
            }

            // optInt returns 0 for a missing key, so a rule without these keys ends up with
            // playInterval 0 and dayShowTimes 0 rather than the field defaults.
            // AdConfigEntry.canShow treats a cap of 0 as no limit.
            this.playInterval = rule.optInt("play_interval");
            this.dayShowTimes = rule.optInt("day_show_times");
            this.priority = rule.optInt("priority");
            this.highlyPriority = rule.optInt("highly_priority");

            this.maxAdHeight = rule.optInt("max_ad_height");
            this.maxAdWidth = rule.optInt("max_ad_width");

            this.clickInterval = rule.optInt("click_interval");
            this.dayClickTimes = rule.optInt("day_click_times");
            if(rule.has("loop_type")) {
                String loopTypeStr = rule.optString("loop_type");
                if(!TextUtils.isEmpty(loopTypeStr)) {
                    try {
                        loopType = Integer.decode(loopTypeStr);
                    } catch (NumberFormatException e) {
                        loopType = VALUE_ZERO;
                    }
                } else {
                    loopType = rule.optInt("loop_type");
                }
            }

            viewTemplate = rule.optInt("view_template");
            // Only ad_count is given an explicit fallback, so a missing value keeps 1.
            adCount = rule.optInt("ad_count",VALUE_ONE);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getPriority() {
        return priority;
    }

    public String getAdSource() {
        return adSource;
    }

    public int getUuid() {
        return uuid;
    }

    public boolean hasPosIds() {
        // True only for a recognised source with at least one position id; otherwise AdConfigEntry
        // neither shows the entry nor builds a config for it.
        if(adSource == null || adSource.equals("unknown")) {
            return false;
        }
        if(posIds == null || posIds.size() <= 0) {
            return false;
        }

        return true;
    }

    public int getDayShowTimes() {
        return dayShowTimes;
    }

    public int getHighlyPriority() {
        return highlyPriority;
    }

    public int getPlayInterval() {
        return playInterval;
    }

    public int getMaxAdHeight() {
        return maxAdHeight;
    }

    public int getMaxAdWidth() {
        return maxAdWidth;
    }

    public int getClickInterval() {
        return clickInterval;
    }

    public int getDayClickTimes() {
        return dayClickTimes;
    }

    public int getLoopType() {
        return loopType;
    }

    /**
     * 根据指定的index, 从posIds循环返回其中的某个值
     * 可以达到循环展示的配置
     * @param index 用于循环配置的计数
     * @return
     */
    public String getPosId(int index) {
        // The index is taken modulo the list size, so the ids repeat in order: with ids a, b, c,
        // indexes 0 to 4 give a, b, c, a, b. Returns null when there are no ids.
        String posId = null;
        if(posIds != null && posIds.size() > 0) {
            int size = posIds.size();
            posId = posIds.get(index % size);
        }
        return posId;
    }

    public int getAdType() {
        return adType;
    }

    public int getViewTemplate() {
        return viewTemplate;
    }

    public int getAdCount() {
        return adCount;
    }

    private void parseAdSource(JSONObject rule) throws JSONException {
        // Maps the numeric ad_id to a source name; a missing key or any id outside 0 to 2 yields
        // "unknown", which hasPosIds treats as having no source.
        if(!rule.has("ad_id")) {
            adSource = "unknown";
            return;
        }

        int adId = rule.getInt("ad_id");

        switch (adId) {
            case 0:
                adSource = "torch";
                break;
            case 1:
                adSource = "csj";
                break;
            case 2:
                adSource = "gdt";
                break;
            default:
                adSource = "unknown";
                break;
        }
    }

    private void parsePosIds(JSONObject rule) throws JSONException {
        // posIds stays null when the key is absent or the array is empty, and hasPosIds then
        // reports false.
        if(!rule.has("pos_ids")) {
            return;
        }
        JSONArray posIdArray = rule.getJSONArray("pos_ids");
        if(posIdArray == null || posIdArray.length() <= 0) {
            return;
        }

        posIds = new ArrayList<String>();
        for(int i = 0; i < posIdArray.length(); i++) {
            posIds.add(posIdArray.getString(i));
        }
    }
}
