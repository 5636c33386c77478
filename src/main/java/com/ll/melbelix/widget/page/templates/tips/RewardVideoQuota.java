/*
 * Caps how many reward videos may be watched per calendar day, keeping a separate counter for each
 * key suffix in preferences as a small JSON record holding a count and a date. The static
 * checkWatchLimit reports whether today's limit is already reached and, when asked, records one
 * more watch. Subclasses supply the mission config through getConfig, which the instance overload
 * forwards. Code outside the hierarchy calls the static form directly with its own mission.
 */
package com.ll.melbelix.widget.page.templates.tips;

import android.text.TextUtils;

import com.ll.melbelix.reader.module.bean.ReaderMissionBean;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.widget.page.templates.AdPage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 限制每日激励视频观看次数的抽象类，未配置时上限为5次
 */

public abstract class RewardVideoQuota extends AdPage {


    /**
     * 金币 key
     */
    public static final String COIN_ADD_KEY = "_add_coin";
    /**
     * 广告时长 key
     */
    public static final String AD_TIME_KEY = "_add_free_ad_time";

    /**
     * Prefix of the preferences key; the full key is this plus extraKey, e.g.
     * "reward_video_watch_count_add_coin" for COIN_ADD_KEY.
     */
    private static final String WATCH_COUNT_KEY = "reward_video_watch_count";
    /**
     * Created lazily and shared; SimpleDateFormat is not thread-safe, so it is touched only inside
     * the class-locked static method.
     */
    private static SimpleDateFormat dateFormat;


    public RewardVideoQuota() {
    }

    /**
     * 检查和更新广告次数
     *
     * @return true 已达上限
     */

    protected synchronized boolean checkWatchLimit(String extraKey, boolean updateCount) {
        // Takes the instance lock, then the class lock held by the static overload.
        return checkWatchLimit(getConfig(),extraKey,updateCount);
    }



    /**
     * Returns true only when today's stored count already meets the limit, and then writes
     * nothing; every other path, including a parse failure, returns false.
     */
    public static synchronized boolean checkWatchLimit(ReaderMissionBean mission,String extraKey, boolean updateCount) {

        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        }
        // Days are compared as local date strings, so the counter rolls over at midnight in the
        // default time zone.
        String currentDate = dateFormat.format(new Date());
        String todayKey = WATCH_COUNT_KEY + extraKey;
        String todayJsonStr = PrefsHelper.getInstance().getString(todayKey);
        if (!TextUtils.isEmpty(todayJsonStr)) {
            try {
                JSONObject json = new JSONObject(todayJsonStr);
                String lastTime = (String) json.get("date");

                if (currentDate.equals(lastTime)) {//判断同一天
                        int count = (int) json.get("watch_count");
                        // Limit is the mission's show times, or 5 with no mission: with a limit of
                        // 3 and a stored count of 2, this call passes and stores 3, and the next
                        // call returns true.
                        if (count >= (mission != null ? mission.getShowTimes() : 5)) {
                            return true;
                        }
                        // The check comes before the increment, so a passing call with updateCount
                        // counts the watch it is about to allow.
                        if (updateCount) {
                            json.put("watch_count", count + 1);
                            PrefsHelper.getInstance().putString(todayKey, json.toString(), true);

                        }

                } else {//不是同一天
                    // A new day restarts at 1, not 0, because this call is the first watch of the
                    // day; without updateCount the old record is left untouched.
                    if (updateCount) {
                        json.put("watch_count", 1);
                        json.put("date", currentDate);

                        PrefsHelper.getInstance().putString(todayKey, json.toString(), true);
                    }
                }
            } catch (JSONException e) {
                // A record that cannot be parsed is left as is and the call falls through to
                // report under the limit.
                e.printStackTrace();
            }

        } else {


            // No record yet: nothing is stored unless this call counts a watch.
            if (updateCount) {
                JSONObject countJson = new JSONObject();
                try {
                    countJson.put("watch_count", 1);
                    countJson.put("date", currentDate);

                    PrefsHelper.getInstance().putString(todayKey, countJson.toString(), true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * A null result makes the default limit of five apply.
     */
    protected abstract ReaderMissionBean getConfig();
}
