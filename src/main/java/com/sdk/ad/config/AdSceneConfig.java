/*
 * Holds the ordered list of ad entries for one scene and a persisted cursor that rotates through
 * them. The constructor keeps only entries whose source has an implementation and sorts them by
 * priority, highest first. Callers pick an entry with getAvailableRule, getNextAdResult or
 * getRuleAt, which skip entries that have hit their daily caps. They then call onAdShown or
 * onAdClicked, which update the entry at the cursor and advance the cursor once that entry's loop
 * is exhausted.
 */
package com.sdk.ad.config;

import android.content.Context;

import com.sdk.ad.base.AdConfig2;
import com.sdk.ad.base.config.AdSourceConfig;
import com.sdk.ad.base.util.Logger;
import com.sdk.ad.prefs.SharedPrefsUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告位的配置
 */
public class AdSceneConfig {

    private Context context;

    private String sceneId = null;

    private List<AdConfigEntry> configs = null;

    /**
     * 用于记录上一次显示过的广告index
     */
    private int cursor = 0;
    /**
     * Preference key for the cursor, one per scene, for example home_cursor.
     */
    private String cursorKey = null;

    public AdSceneConfig(Context context, String sceneId, JSONArray adArray) {
        if(AdConfig2.debug) {
            Logger.logDebug("[AdSceneConfig] 初始化");
        }
        this.context = context;
        this.sceneId = sceneId;
        cursorKey = sceneId + "_cursor";

        // The cursor is loaded before the list is built, then reset to 0 if it points past the
        // entries that survived filtering.
        this.cursor = loadCursor(context);

        configs = new ArrayList<AdConfigEntry>();
        for(int i = 0; i < adArray.length(); i++) {
            JSONObject adConf = null;
            try {
                adConf = adArray.getJSONObject(i);
                // A malformed element is logged and skipped, so one bad entry does not drop the
                // others.
                AdConfigEntry item = new AdConfigEntry(context, sceneId, adConf);
                if(item.isValid()) {
                    if(AdConfig2.debug) {
                        Logger.logDebug(sceneId + "可用的配置：" + item);
                    }
                    configs.add(item);
                } else {
                    if(AdConfig2.debug) {
                        Logger.logDebug("广告不支持：" + item);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if(cursor >= configs.size()) {
            cursor = 0;
        }
        // Sorts descending by priority. Collections.sort is stable, so entries with equal priority
        // keep their JSON order, and the stored cursor indexes this sorted list.
        Collections.sort(configs, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                return compareByPriority((AdConfigEntry) o1, (AdConfigEntry) o2);
            }

            public int compareByPriority(AdConfigEntry h1, AdConfigEntry h2) {
                if (h1.getPriority() > h2.getPriority())
                {
                    return -1;
                } else if (h1.getPriority() < h2.getPriority()) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
    }

    /**
     * Builds one AdSceneConfig for each top-level key whose value is an array and skips keys with
     * other values; the result is null rather than empty when no key qualifies.
     */
    public static HashMap<String, AdSceneConfig> parseScenes(Context context, JSONObject json) {
        HashMap<String, AdSceneConfig> scenes = null;
        Iterator<String> temp = json.keys();
        while (temp.hasNext()) {
            String sceneId = temp.next();
            JSONArray adArray = json.optJSONArray(sceneId);
            if (adArray == null) {
                continue;
            }
            AdSceneConfig newScene = new AdSceneConfig(context, sceneId, adArray);
            if (scenes == null) {
                scenes = new HashMap<String, AdSceneConfig>();
            }
            scenes.put(sceneId, newScene);
        }
        return scenes;
    }

    /**
     * 遍历所有AdConfigEntry, 返回当前可用的AdResult
     * @return
     */
    public AdSourceConfig getNextAdResult() {
        // Tries each entry at most once, starting at the cursor. Every entry that cannot show
        // moves and saves the cursor, so the next call starts past it. With no entries the loop
        // does not run and null is returned; null also comes back if the chosen entry has no
        // usable position id.
        int maxCount = configs.size();
        for(int i = 0; i < maxCount; i++) {
            AdConfigEntry entry = configs.get(cursor % maxCount);
            if (entry.canShow()) {
                return entry.createAdResult();
            } else {
                //如果该广告位在当天已经不能显示,则开始遍历下一个广告位
                advanceCursor();
            }
        }
        return null;
    }

    /**
     * 尝试获取一个可用的广告rule, 有可能返回null
     * @return
     */
    public AdConfigEntry getAvailableRule() {
        // Walks the entries the same way as getNextAdResult but returns the entry itself. The
        // cursor is left on the returned entry, which onAdShown and onAdClicked rely on.
        int count = configs.size();
        for (int i = 0; i < count; i++) {
            AdConfigEntry item = configs.get(cursor % count);
            if (item.canShow()) {
                return item;
            } else if(AdConfig2.debug) {
                Logger.logDebug("不能显示的配置信息：" + item + ", " + item.createAdResult());
            }
            advanceCursor();
        }
        return null;
    }

    /**
     * 获取当前cursor+offset 位置的config entry
     * @param offset 这里表示cursor的偏移
     * @return
     */
    public AdConfigEntry getRuleAt(int offset) {
        // Searches from cursor + offset without moving the cursor: with three entries, cursor 1
        // and offset 1, it tries indexes 2, 0 and 1, and returns null if none can show.
        AdConfigEntry entry = null;
        if(configs != null && configs.size() > 0) {
            int count = configs.size();
            for (int i = 0; i < count; i++) {
                int index = (cursor + offset + i) % count;
                if(index >= configs.size()) {
                    if(AdConfig2.debug) {
                        Logger.logDebug("getAdConfigRule 数组越界 index = " + index + ", config size = " + configs.size());
                    }
                    index = 0;
                }
                AdConfigEntry item = configs.get(index);
                if(item.canShow()) {
                    entry = item;
                    break;
                } else {
                    if(AdConfig2.debug) {
                        Logger.logDebug("不能显示的配置信息：" + item + ", " + item.createAdResult());
                    }
                }
            }
        }
        return entry;
    }

    public void onAdShown() {
        // Counts the show against the entry at the cursor, so the cursor must still point at the
        // entry that was shown. Once that entry's loop is exhausted, its loop counters are cleared
        // and the cursor moves on; with play_interval 2, the second show moves it.
        AdConfigEntry config = configs.get(cursor);
        config.onAdShown();
        if(config.isLoopExhausted()) {
            config.resetLoop();
            advanceCursor();
        }
    }

    public void onAdClicked() {
        // Works like onAdShown but for clicks; in click loops the cursor moves after
        // click_interval clicks.
        AdConfigEntry config = configs.get(cursor);
        config.onAdClicked();
        if(config.isLoopExhausted()) {
            config.resetLoop();
            advanceCursor();
        }
    }

    public int getAvailableCount() {
        // Counts the entries that can show now, without touching the cursor.
        int available = 0;
        if(configs != null && configs.size() > 0) {
            int count = configs.size();
            for (int i = 0; i < count; i++) {
                AdConfigEntry item = configs.get(i);
                if (item.canShow()) {
                    available++;
                }
            }
        }
        return available;
    }

    public void resetCursor() {
        // Clears every entry's counters and saves cursor 0; with no entries nothing changes,
        // including the stored cursor.
        if(configs != null && configs.size() > 0) {
            int count = configs.size();
            for(int i = 0; i < count; i++) {
                AdConfigEntry entry = configs.get(i);
                entry.resetAll();
            }
            cursor = 0;
            saveCursor(context, cursor);
        }
    }

    private void advanceCursor() {
        // Moves to the next index, wraps to 0 at the end and saves the result; with an empty list
        // the cursor becomes 1 and then wraps to 0.
        if(configs == null || configs.size() <= 0) {
            cursor = 0;
        }
        cursor = cursor + 1;
        if(cursor >= configs.size()) {
            cursor = 0;
        }
        saveCursor(context, cursor);
    }

    private int loadCursor(Context context) {
        return SharedPrefsUtil.getInt4(context, cursorKey, 0);
    }

    private void saveCursor(Context context, int cursor) {
        SharedPrefsUtil.putInt4(context, cursorKey, cursor);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AdSceneConfig{");
        sb.append("mSenceId=").append(sceneId);
        sb.append(", mIndexCuror=").append(cursor);
        sb.append(", mConfigList:").append(configs);
        sb.append("}");
        return sb.toString();
    }
}
