/*
 * Decides whether the desktop info-flow page may appear and builds the URL it loads. shouldShow
 * requires all of these, in order: the remote unlock-popup config is enabled, the user preference
 * is on, the reader has not been entered today, the page has not been shown today, and the current
 * time falls inside a configured slot. The per-day timestamps are millisecond values read from the
 * PREF_NAME preferences, and day boundaries are taken in GMT+8.
 */
package com.ll.melbelix.broadcast.presence;

import android.text.TextUtils;

import com.ll.melbelix.config.ConfigManager;
import com.ll.melbelix.model.bean.config.DesktopInfoItem;
import com.ll.melbelix.model.bean.config.RewardConfig;
import com.ll.melbelix.utils.PrefsHelper;
import com.ll.melbelix.utils.ServerUrls;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.HttpUrl;

public class DesktopInfoHelper {
    /**
     * Name of the separate preference file that holds every key below.
     */
    public static final String PREF_NAME = "user_present_information_flow_pref";

    //上次弹出信息流的时间
    public static final String KEY_LAST_SHOW_TIME = "last_show_time";

    //今日进入过阅读器
    public static final String KEY_LAST_ENTER_READER_TIME = "last_enter_reader_time";

    //桌面信息流开启
    public static final String KEY_DESKTOP_INFO_READ = "desktop_info_read";


    /**
     * 是否显示信息流页面
     */
    public static boolean shouldShow() {

        if (isConfigEnabled() && isDesktopInfoRead()) {

            // A reader entry dated today suppresses the page; despite its name,
            // isReaderEntryExpired returns true in exactly that case.
            if (isReaderEntryExpired()) {
                return false;
            }

            //每日首次锁屏可弹出有效桌面信息流
            if (isShownToday()) {
                return false;
            }

            //显示时间段
            if (!isInDisplayTimeSlot()) {
                return false;
            }

            return true;
        } else {
            return false;
        }
    }


    /**
     * 获取桌面信息流配置
     */
    public static boolean isConfigEnabled() {

        RewardConfig config = ConfigManager.getInstance().getRewardConfig();
        // A missing config or unlock-popup section means disabled, so the page stays off until the
        // config provides one.
        if (config != null && config.getUnlockPopup() != null) {
            if (config.getUnlockPopup().isEnabled()) {
                return true;
            } else {
                return false;
            }
        }

        return false;
    }


    /**
     * 桌面信息流开启 - 用户行为
     */
    private static boolean isDesktopInfoRead() {

        // Defaults to true, so the feature is on until the key is explicitly stored as false.
        return PrefsHelper.getInstance().getBooleanIn(PREF_NAME, KEY_DESKTOP_INFO_READ, true);

    }

    /**
     * 进入阅读器时间是否小于一天
     */
    private static boolean isReaderEntryExpired() {
        return !isDifferentDay(PrefsHelper.getInstance().getLongInOrZero(PREF_NAME, KEY_LAST_ENTER_READER_TIME));
    }

    /**
     * 弹出信息流时间段
     */
    private static boolean isInDisplayTimeSlot() {
        RewardConfig config = ConfigManager.getInstance().getRewardConfig();
        // No slots, or an empty list, means no display time, so shouldShow returns false.
        if (config != null && config.getUnlockPopup() != null &&
                config.getUnlockPopup().getTimeSlots() != null && !config.getUnlockPopup().getTimeSlots().isEmpty()) {
            List<DesktopInfoItem> infoItems = config.getUnlockPopup().getTimeSlots();
            // One matching slot is enough.
            for (int j = 0; j < infoItems.size(); j++) {
                boolean isInTimeSlot = DesktopInfoHelper.isInTimeRange(infoItems.get(j));
                if (isInTimeSlot) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 每日首次锁屏
     */
    private static boolean isShownToday() {
        return !isDifferentDay(PrefsHelper.getInstance().getLongInOrZero(PREF_NAME, KEY_LAST_SHOW_TIME));
    }

    /**
     * Both calendars use GMT+8, so the day boundary is midnight there and not on the device. The
     * result is true when the current year is later or the current day-of-year is later. For
     * example, a lastTime of 0 gives 1970, so the result is true.
     */
    private static boolean isDifferentDay(Long lastTime) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        Calendar calendar1 = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar1.setTimeInMillis(lastTime);

        if (calendar.get(Calendar.YEAR) > calendar1.get(Calendar.YEAR)
                || calendar.get(Calendar.DAY_OF_YEAR) > calendar1.get(Calendar.DAY_OF_YEAR)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 判断当前时间在某个时间段内
     */
    private static boolean isInTimeRange(DesktopInfoItem timeItem) {

        // A null item or a blank start or end time never matches.
        if (timeItem == null || TextUtils.isEmpty(timeItem.getStartTime()) || TextUtils.isEmpty(timeItem.getEndTime())) {
            return false;
        }

        // 定义时间格式，假设时间格式为："HH:mm:ss"
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        try {
            // 解析当前时间
            Date currentTime = sdf.parse(sdf.format(new Date()));

            // 解析时间段的开始和结束
            Date morningStart = sdf.parse(timeItem.getStartTime());
            Date morningEnd = sdf.parse(timeItem.getEndTime());

            // 将时间转换为Calendar对象，方便比较
            Calendar nowCalendar = Calendar.getInstance();
            nowCalendar.setTime(currentTime);

            Calendar noonStartCalendar = Calendar.getInstance();
            noonStartCalendar.setTime(morningStart);

            Calendar noonEndCalendar = Calendar.getInstance();
            noonEndCalendar.setTime(morningEnd);

            // 判断当前时间是否在时间段内
            if (nowCalendar.after(noonStartCalendar) && nowCalendar.before(noonEndCalendar)) {
                return true;
            }

            return false;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static String getDesktopInfoUrl() {

        String infoFlowUrl = null;

        RewardConfig config = ConfigManager.getInstance().getRewardConfig();
        // The configured URL is used when present; otherwise the book-flow URL from ServerUrls is
        // used.
        if (config != null && config.getUnlockPopup() != null && !TextUtils.isEmpty(config.getUnlockPopup().getUrl())) {
            infoFlowUrl = config.getUnlockPopup().getUrl();
        }

        if (TextUtils.isEmpty(infoFlowUrl)) {
            infoFlowUrl = ServerUrls.getBookFlowUrl();
        }

        try {
            HttpUrl url = HttpUrl.parse(infoFlowUrl);
            // curpage=newdiscover is added only when the URL has no non-empty curpage, so a
            // configured value is kept as is.
            if (TextUtils.isEmpty(url.queryParameter("curpage"))) {
                HttpUrl.Builder urlBuilder = url.newBuilder();
                urlBuilder.addEncodedQueryParameter("curpage", "newdiscover");
                return urlBuilder.toString();
            } else {
                return infoFlowUrl;

            }
        } catch (Exception e) {
            // An unparseable URL makes HttpUrl.parse return null, and the resulting exception
            // falls back to the plain book-flow URL without curpage.
            return ServerUrls.getBookFlowUrl();
        }


    }
}
