/*
 * Converts between epoch millis, date strings and relative time labels, and pulls key/value pairs
 * out of a URL query string. formatDate, parseDate and formatRelativeTime build a new
 * SimpleDateFormat on every call, so no formatter is shared between threads. When a required
 * argument is null they return null. A parse failure gives null from parseDate and an empty string
 * from formatRelativeTime. parseQuery cuts the query out with extractQuery, and getQueryParam
 * looks one key up in the resulting map. The resource helpers read strings through the application
 * context.
 */
package com.ll.melbelix.utils;

import android.support.annotation.StringRes;

import com.ll.melbelix.App;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DateUrlUtils {

    private static final String TAG = "StringUtils";

    private static final int SECONDS_PER_MINUTE = 60;
    private static final int HOURS_PER_DAY = 24;
    private static final int MAX_DAY_OFFSET = 2;

    /**
     * The pattern is applied in the default locale and time zone, because the formatter is built
     * with neither given.
     */
    public static String formatDate(long time, String format) {
        if (format == null) {
            return null;
        }

        Date date = new Date(time);
        return new SimpleDateFormat(format).format(date);
    }

    /**
     * Any exception from parsing is logged through LogUtils and gives null, so callers must check
     * the result before use.
     */
    public static Date parseDate(String date, String format) {
        if (date == null || format == null) {
            return null;
        }

        Date d = null;
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        try {
            d = sdf.parse(date);
        } catch (Exception e) {
            LogUtils.error(e);
        }

        return d;
    }

    /**
     * The distance from now is taken as an absolute value, so future times get the same labels as
     * past ones. Example: a time 5400 s away whose hour of day is not 0 gives minutes 90, hours 1,
     * and so "1小时前".
     */
    public static String formatRelativeTime(String dateStr, String format) {
        if (dateStr == null || format == null) {
            return null;
        }

        DateFormat sdf = new SimpleDateFormat(format);
        Calendar calendar = Calendar.getInstance();

        Date date;
        long now;
        long seconds;
        long minutes;
        long hours;

        try {
            date = sdf.parse(dateStr);
            // now is read before the calendar is moved to the parsed date, so one Calendar
            // supplies both the current time and the parsed hour.
            now = calendar.getTimeInMillis();
            calendar.setTime(date);

            // Integer division truncates: 59999 ms counts as 59 seconds, and minutes, hours and
            // days are each floored in turn.
            seconds = (now - date.getTime()) / 1000;
            seconds = Math.abs(seconds);

            minutes = seconds / 60;
            hours = minutes / 60;

            long days = hours / HOURS_PER_DAY;

            int hour = calendar.get(Calendar.HOUR_OF_DAY);

            // 小时为 0（如只含日期）时只按天显示
            if (hour == 0) {
                // Example: a date-only string parsed 30 hours ago has hour 0 and days 1, so it is
                // labelled 昨天. At 48 hours or more, days reaches MAX_DAY_OFFSET and the plain
                // yyyy-MM-dd date is returned.
                if (days == 0) {
                    return "今天";
                } else if (days < MAX_DAY_OFFSET) {
                    return "昨天";
                } else {
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                    return sdf.format(date);
                }
            }

            if (seconds < 60) {
                return seconds + "秒前";
            } else if (minutes < 60) {
                return minutes + "分钟前";
            } else if (hours < 24) {
                return hours + "小时前";
            } else if (days < MAX_DAY_OFFSET) {
                return "昨天";
            } else {
                sdf = new SimpleDateFormat("yyyy-MM-dd");
                return sdf.format(date);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Only the first char is upper-cased, using the default locale. The rest of the string is kept
     * as given.
     */
    public static String capitalize(String str) {
        if (str == null || str.isEmpty()) {
            return str;
        }
        return str.substring(0, 1).toUpperCase() + str.substring(1);
    }

    /**
     * Needs App.getContext() to return a usable context at call time. An unknown resId makes the
     * platform throw Resources.NotFoundException.
     */
    public static String getResString(@StringRes int resId) {
        return App.getContext().getResources().getString(resId);
    }

    public static String getResStringFormatted(@StringRes int resId, Object... formatArgs) {
        return App.getContext().getResources().getString(resId, formatArgs);
    }

    /** 参数提取 */
    private static String extractQuery(String urlStr){
        // With several '?', only the part after the last one is kept: "a?x=1?y=2" gives "y=2".
        String split[] = urlStr.trim().split("[?]");
        // query stays null when the trimmed URL is at most one char long or has no '?'. It is also
        // null for a trailing '?', because split drops trailing empty strings, so "a?" gives only
        // ["a"].
        String query = null;

        int len = urlStr.trim().length();
        if(len > 1 && split.length > 1){
            for(int i=1; i<split.length; i++){
                query = split[i];
            }
        }
        return query;
    }

    /** 参数解析 */
    public static Map<String, String> parseQuery(String urlStr){
        Map<String, String> map = new HashMap<String, String>();
        String query = extractQuery(urlStr);
        if(query == null){
            return map;
        }

        // Each &-separated piece is split on '=', and only its first two parts are used. Example:
        // "a=1&b&c=2=3" gives a→1, b→"" and c→2. Empty pieces are skipped, a repeated key keeps
        // its last value, and no URL decoding is done.
        String param[] = query.split("[&]");
        for(String p : param){
            String kv[] = p.split("[=]");
            if(kv.length>1){
                map.put(kv[0], kv[1]);
            }
            else if(!kv[0].isEmpty()){
                map.put(kv[0], "");
            }
        }
        return map;
    }

    /** 根据key取参数value */
    public static String getQueryParam(String urlStr, String key){
        // The query is parsed again on every call. The result is null for an absent key and "" for
        // a key with no '='.
        Map<String, String> map = parseQuery(urlStr);
        return map.get(key);
    }

}
