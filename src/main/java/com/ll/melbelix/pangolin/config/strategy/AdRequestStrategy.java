/*
 * Decides whether one ad rule may place an ad at a page position and builds the show request when
 * it may. canShow checks, in order, the allowed positions, a daily cap stored in preferences under
 * the rule's ad id, and an in-memory interleave counter per position. obtainAd runs that check
 * with counting on and then calls createAd; counters go back to zero only through resetPlayCount,
 * and compareTo puts high-priority rules first, then higher priority values.
 */
package com.ll.melbelix.pangolin.config.strategy;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;

import com.ll.melbelix.pangolin.AdShowRequest;
import com.ll.melbelix.pangolin.config.AdManager;
import com.ll.melbelix.pangolin.config.AdStrategy;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.PrefsHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 广告调用策略
 */
public class AdRequestStrategy implements Comparable<AdRequestStrategy> {

    /**
     * Preference keys get the ad id appended, so rules sharing an ad id share one daily count.
     */
    private static final String TODAY_COUNT_PREFIX = "ad_today_show_count_";
    private static final String TODAY_TIMESTAMP_PREFIX = "ad_today_show_count_timestamp_";

    private int type;
    private int position;
    private AdStrategy strategyConfig;
    /**
     * key为页面类型， Value为该位置当前穿插间隔
     */
    private Map<String, Integer> playCounts;

    /**
     * 构造方法
     *
     * @param type   调用侧的实现方式
     * @param where  位置编号
     * @param policy 投放策略
     */
    public AdRequestStrategy(int type, int where, @NonNull AdStrategy policy) {
        this.type = type;
        this.position = where;
        this.strategyConfig = policy;
        // Only positions "1" and "2" are seeded; canShow rejects any other position until
        // resetPlayCount adds it.
        this.playCounts = new HashMap<>(2);
        this.playCounts.put("1", 0);
        this.playCounts.put("2", 0);
    }

    public boolean hasRemainingShows() {
        // showCount lives in memory only and rises solely through incrementShowCount.
        return showCount < strategyConfig.getFalseClickCount();
    }

    public void incrementShowCount() {
        showCount++;
    }

    private int showCount;

    /**
     * 获取可用广告
     * @param adType 页面类型
     * @param position 广告的位置类型
     * @return 封装了相关信息的广告对象实例
     */
    @Nullable
    public AdShowRequest obtainAd(int adType, String position) {
        boolean canShow = canShow(adType, position, true, false);
        // Counting is on, so a non-null result has already used one interleave slot and, under a
        // daily cap, one daily show.
        return canShow ? createAd(adType, position) : null;
    }

    protected AdShowRequest createAd(int adType, String position) {
        AdShowRequest adShow = new AdShowRequest(type, this.position, position);
        if (strategyConfig.getIrrigationTimes() > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("irrigation_times", strategyConfig.getIrrigationTimes());
            adShow.setExtra(bundle);
        }

        // The loader name equals the key AdManager registered this rule's template under.
        adShow.setLoaderName(getKey());
        adShow.setRequestStrategy(this);
        return adShow;
    }

    public boolean canShow(int readingPageType, String position, boolean increasePlayCount, boolean isReplacement) {
        // 校验位置信息
        List<String> posInfos = strategyConfig.getShowPosTypes();
        // A null position list lets the rule show at any position.
        if (posInfos != null && !posInfos.contains(position)) {
            return false;
        }

        int todayShowCount = 0;
        //校验广告展示次数
        if (!strategyConfig.isDayShowUnlimited()) {
            //获取当前广告的今日已展示次数
            todayShowCount = getTodayShowCount();
            //检测广告是否有展示次数
            if (todayShowCount >= strategyConfig.getDayShowTimes()) {
                // Example: day_show_times 3 with 3 shows already stored today returns false here.
                return false;
            }
        }
        Integer curPlayInterval = playCounts.get(position);
        if (curPlayInterval == null) {
            LogUtils.error("AdvertisementManager", "ADRequestStrategy curPlayInterval is null!");
            // Null means the position was never seeded or reset.
            return false;
        }

        /*
         * 非替换请求时，穿插间隔已达到指标且不是高优广告，则不展示
         */
        if (!isReplacement && curPlayInterval >= strategyConfig.getPlayInterval() && !strategyConfig.isHighlyPriority()) {
            // Example with play_interval 2: counter 0 passes and becomes 1, 1 passes and becomes
            // 2, then 2 is refused until reset, unless the rule is high priority or this is a
            // replacement check.
            return false;
        }

        // With increasePlayCount false the check changes no state, which lets callers probe before
        // committing.
        if (increasePlayCount) {
            //穿插计数加1
            playCounts.put(position, curPlayInterval + 1);
            //今日展示广告数量增加1
            saveTodayShowCount(todayShowCount + 1);
        }
        return true;
    }

    @Nullable
    public List<String> getShowPosTypes() {
        return strategyConfig.getShowPosTypes();
    }

    public void resetPlayCount(String position) {
        // Also creates the entry for a position not yet in the map, making it valid for canShow.
        playCounts.put(position, 0);
    }

    @NonNull
    public AdStrategy getStrategyConfig() {
        return strategyConfig;
    }

    public int getType() {
        return type;
    }

    public int getPosition() {
        return position;
    }

    @NonNull
    public String getKey() {
        return AdManager.buildStrategyKey(strategyConfig);
    }

    private int getTodayShowCount() {
        int count = PrefsHelper.getInstance().getInt2(TODAY_COUNT_PREFIX + strategyConfig.getAdId(), 0);
        /*使用日期标记看仅当日存储的数据是否有效*/
        long timestamp = PrefsHelper.getInstance().getLong2(TODAY_TIMESTAMP_PREFIX + strategyConfig.getAdId(), 0);
        // isToday is false for the default 0 timestamp or any earlier day, so a stale count is
        // reset to 0 and saved.
        if (!DateUtils.isToday(timestamp)) {
            //不是当日数据无效，重设为0
            saveTodayShowCount(0);
            return 0;
        }

        return count;
    }

    private void saveTodayShowCount(int count) {
        PrefsHelper.getInstance().putInt2(TODAY_COUNT_PREFIX + strategyConfig.getAdId(), count, true);
        PrefsHelper.getInstance().putLong2(TODAY_TIMESTAMP_PREFIX + strategyConfig.getAdId(), System.currentTimeMillis(), true);
    }


    @Override
    public int compareTo(AdRequestStrategy another) {
        //优先级高的广告，需要首先展示
        if (strategyConfig.isHighlyPriority() && !another.strategyConfig.isHighlyPriority()) {
            return -1;
        }
        if (another.strategyConfig.isHighlyPriority() && !strategyConfig.isHighlyPriority()) {
            return 1;
        }
        // Priorities compare in reverse, so priority 7 sorts before priority 3.
        return Integer.compare(another.strategyConfig.getPriority(), strategyConfig.getPriority());
    }


}
