/*
 * Tracks one ad rule within a scene. It parses the rule JSON into an AdRule and keeps four
 * counters: total shows, shows in the current loop, total clicks and clicks in the current loop.
 * Each counter is saved through SharedPrefsUtil after every change and reloaded in the
 * constructor. AdSceneConfig calls canShow to skip entries that have hit their daily caps, calls
 * createAdResult to build the request config, and after each show or click uses isLoopExhausted
 * and resetLoop to decide when to move to the next entry.
 */
package com.sdk.ad.config;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.sdk.ad.AdConfigManager;
import com.sdk.ad.AdImplManager;
import com.sdk.ad.base.config.AdSourceConfig;
import com.sdk.ad.prefs.SharedPrefsUtil;

import org.json.JSONObject;

/**
 * 广告场景中的一条广告配置
 */
public class AdConfigEntry {
    private Context context;

    private String sceneId = null;

    private AdRule rule;

    /**
     * Holds the rule's uuid, which is part of every preference key, so two entries in one scene
     * with the same uuid read and write the same stored counters.
     */
    private int pos = 0;

    private int showCount = 0;
    private int countInLoop = 0;
    private int clickCount = 0;
    private int clickInLoop = 0;

    private String showTimesKey = null;
    private String countInLoopKey = null;
    private String clickCountKey = null;
    private String clickInLoopKey = null;

    public AdConfigEntry(Context context, String sceneId, JSONObject adConf) {
        this.context = context;
        this.sceneId = sceneId;
        rule = new AdRule(adConf);
        pos = rule.getUuid();

        // The keys must be built before loadCounters runs, because it reads the stored values
        // under them; for scene "home" and uuid 3 the show key is home_3_showTimes.
        showTimesKey = sceneId + "_" + pos + "_showTimes";
        countInLoopKey = sceneId + "_" + pos + "_countInLoop";
        clickCountKey = sceneId + "_" + pos + "_clickCount";
        clickInLoopKey = sceneId + "_" + pos + "_clickInLoop";

        loadCounters(context);
    }

    public int getPriority() {
        if (rule == null) {
            return 0;
        } else {
            return rule.getPriority();
        }
    }

    /**
     * 根据rule创建AdResult
     * @return
     */
    public AdSourceConfig createAdResult() {
        if (rule == null || !rule.hasPosIds()) {
            return null;
        }

        // showCount picks the position id in rotation: with two ids and five shows so far, index 5
        // % 2 = 1 selects the second id.
        String posId = rule.getPosId(showCount);
        if (TextUtils.isEmpty(posId)) {
            return null;
        }

        Bundle extras = new Bundle();

        // An explicit size is used only when both dimensions are positive; for example, width 600
        // with height 0 falls through, so a csj source gets 640x320 and other sources get no size
        // keys.
        if (rule.getMaxAdHeight() > 0 && rule.getMaxAdWidth() > 0) { // 配置了宽高
            extras.putInt("ad_width", rule.getMaxAdWidth());
            extras.putInt("ad_height", rule.getMaxAdHeight());
        } else if (TextUtils.equals(rule.getAdSource(), "csj")) { // 穿山甲未配置宽高时使用默认尺寸
            extras.putInt("ad_width", 640);
            extras.putInt("ad_height", 320);
        }

        extras.putInt("ad_pos_type", rule.getAdType());
        extras.putInt("card_type", rule.getViewTemplate());
        extras.putInt("ad_count", rule.getAdCount());

        AdSourceConfig result = AdConfigManager.getInstance().createSceneConfig(rule.getAdSource(), sceneId, posId, extras);
        return result;
    }

    public void onAdClicked() {
        clickCount++;
        clickInLoop++;
        saveCounters(context);
    }

    public void onAdShown() {
        showCount++;
        countInLoop++;
        saveCounters(context);
    }

    public boolean canShow() {
        // Returns false once a daily cap is reached, and a cap of zero or below means no cap.
        // Click-based loops check only the click cap, while show-based loops check both; for
        // example, day_show_times 3 with showCount 3 blocks the entry.
        if (rule == null || !rule.hasPosIds()) {
            return false;
        }

        if(rule.getLoopType() > 0) { // 当按照点击次数出循环规则的时候不在按照展示的次数规则去循环，仅仅按照点击次数
            if (rule.getDayClickTimes() > 0 && clickCount >= rule.getDayClickTimes()) {
                return false;
            }
        } else {
            if (rule.getDayClickTimes() > 0 && clickCount >= rule.getDayClickTimes()) {
                return false;
            }

            if (rule.getDayShowTimes() > 0 && showCount >= rule.getDayShowTimes()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 返回当前循环是否完成了
     * @return
     */
    public boolean isLoopExhausted() {
        // Decides whether the cursor should leave this entry. In click loops only clickInLoop
        // matters, so a click_interval of 0 makes this true at once. With highly_priority set and
        // a daily show cap, the entry keeps the cursor until its total shows reach the cap.
        // Otherwise a show loop ends after play_interval shows, so play_interval 2 ends it after
        // the second show.
        if (rule == null || !rule.hasPosIds()) {
            return true;
        }
        if(rule.getLoopType() > 0) { // 按照点击循环
            if(clickInLoop >= rule.getClickInterval()) {
                return true;
            }
        } else {
            if (rule.getHighlyPriority() > 0 && rule.getDayShowTimes() > 0) {
                if (rule.getClickInterval() > 0) {
                    if (clickInLoop >= rule.getClickInterval()) {
                        return true;
                    }
                }
                return showCount >= rule.getDayShowTimes();
            } else {
                if (rule.getClickInterval() > 0) {
                    if (clickInLoop >= rule.getClickInterval()) {
                        return true;
                    }
                }
                if (countInLoop >= rule.getPlayInterval()) {
                    return true;
                }
            }
        }

        return false;
    }

    public void resetLoop() {
        // Clears only the per-loop counters, which AdSceneConfig does when it moves past an
        // exhausted entry; the daily totals keep counting.
        countInLoop = 0;
        clickInLoop = 0;
        saveCounters(context);
    }

    public void resetAll() {
        // Clears the daily totals as well; AdSceneConfig.resetCursor calls this for every entry.
        showCount = 0;
        countInLoop = 0;
        clickCount = 0;
        clickInLoop = 0;
        saveCounters(context);
    }

    /**
     * 判断该配置的广告来源是否有可用的实现
     * @return
     */
    public boolean isValid() {
        if (rule == null) {
            return false;
        }
        // An entry is usable only if an implementation is registered for its source name, and
        // AdSceneConfig drops entries for which this is false.
        return AdImplManager.getInstance().hasImpl(rule.getAdSource());
    }

    private void loadCounters(Context context) {
        showCount = SharedPrefsUtil.getInt4(context, showTimesKey, 0);
        countInLoop = SharedPrefsUtil.getInt4(context, countInLoopKey, 0);
        clickCount = SharedPrefsUtil.getInt4(context, clickCountKey, 0);
        clickInLoop = SharedPrefsUtil.getInt4(context, clickInLoopKey, 0);
    }

    private void saveCounters(Context context) {
        // All four values are written on every change, so a show also rewrites the click counters.
        SharedPrefsUtil.putInt4(context, showTimesKey, showCount);
        SharedPrefsUtil.putInt4(context, countInLoopKey, countInLoop);
        SharedPrefsUtil.putInt4(context, clickCountKey, clickCount);
        SharedPrefsUtil.putInt4(context, clickInLoopKey, clickInLoop);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        sb.append(sceneId).append("_pos:").append(pos);
        sb.append("_showCount:").append(showCount);
        sb.append("_countInLoop:").append(countInLoop);
        sb.append("_clickCount:").append(clickCount);
        sb.append("_clickInLoop:").append(clickInLoop);
        // Calls createAdResult, so the string includes the config that would be built at this
        // moment.
        sb.append("_AdConfig:").append(createAdResult());
        sb.append("_priority：").append(rule.getPriority());
        sb.append("_playInterval：").append(rule.getPlayInterval());
        sb.append("}");
        return sb.toString();
    }
}
