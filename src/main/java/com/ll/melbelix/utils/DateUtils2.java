package com.ll.melbelix.utils;

import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils2 {
    public final static String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * One formatter shared by parseDateTime and getCurrentDateTime. It uses the default locale and
     * time zone.
     */
    private static final DateFormat DATETIME_FORMAT = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss");

    /**
     * The number of days between the two string format date
     *
     * @param start The start date
     * @param end   The end date
     * @return the days
     */
    public static int daysBetween(String start, String end) throws ParseException {
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_PATTERN);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date startDate = dateFormat.parse(start);
        Date endDate = dateFormat.parse(end);
        // The 1,000,000 ms margin lifts a difference slightly short of a whole day before the
        // truncating division. For example, dates one day apart give 86,400,000 + 1,000,000 ms,
        // which divides to 1.
        long ls = (long) endDate.getTime() - (long) startDate.getTime() + 1000000;
        long ld = ls / (24 * 60 * 60 * 1000);
        return (int) ld;
    }

    /**
     * <p>
     * Checks if two calendars represent the same day ignoring time.
     * </p>
     *
     * @param cal1 the first calendar, not altered, not null
     * @param cal2 the second calendar, not altered, not null
     * @return true if they represent the same day
     * @throws IllegalArgumentException if either calendar is <code>null</code>
     */
    public static boolean isSameDay(Calendar cal1, Calendar cal2) {
        if (cal1 == null || cal2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        // Compares in each calendar's own time zone. Era is included so that equal year numbers
        // from different eras are not treated as the same day.
        return (cal1.get(Calendar.ERA) == cal2.get(Calendar.ERA) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) && cal1.get(Calendar.DAY_OF_YEAR) == cal2
                .get(Calendar.DAY_OF_YEAR));
    }

    /**
     * <p>
     * Checks if two dates are on the same day ignoring time.
     * </p>
     *
     * @param date1 the first date, not altered, not null
     * @param date2 the second date, not altered, not null
     * @return true if they represent the same day
     * @throws IllegalArgumentException if either date is <code>null</code>
     */
    public static boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            throw new IllegalArgumentException("The date must not be null");
        }
        // Both dates go through the default time zone, so the same two instants can give different
        // answers on devices in different zones.
        Calendar cal1 = DateUtils2.getCalendar();
        cal1.setTime(date1);
        Calendar cal2 = DateUtils2.getCalendar();
        cal2.setTime(date2);
        return isSameDay(cal1, cal2);
    }

    /**
     * <p>
     * Checks if two dates are on the same day ignoring time.
     * </p>
     *
     * @param date1 the first dateTime, not altered, not null
     * @param date2 the second dateTime, not altered, not null
     * @return true if they represent the same day
     * @throws IllegalArgumentException if either date is <code>null</code>
     */
    public static boolean isSameDayOfStrings(String date1, String date2) {
        // parseDateTime returns null on unparsable text, so a bad string reaches isSameDay and
        // throws IllegalArgumentException.
        return isSameDay(parseDateTime(date1), parseDateTime(date2));
    }

    public static Calendar getCalendar() {
        return Calendar.getInstance();
    }

    public static Date parseDateTime(String date) {
        return parseDate(date, DATETIME_FORMAT);
    }

    public static Date parseDate(String dateStr, DateFormat format) {
        try {
            return format.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getCurrentDateTime() {
        return DATETIME_FORMAT.format(System.currentTimeMillis());
    }

    public static String formatTime(String timestamp, String dataFormat) {
        if (timestamp == null || timestamp.isEmpty() || timestamp.equals("null")) {
            return "";
        }

        //从秒到毫秒
        timestamp = timestamp + "000";

        if (dataFormat == null || dataFormat.isEmpty())
            dataFormat = "yyyy-MM-dd HH:mm:ss";

        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(dataFormat);

        // Appending "000" turns seconds into milliseconds, so "1500" becomes 1,500,000 ms.
        // Non-numeric input makes Long.valueOf throw NumberFormatException.
        Date date = new Date(Long.valueOf(timestamp));

        return mSimpleDateFormat.format(date);
    }

    /**
     * 验证当前时间是否在时间段之内
     * @param start HH:mm:ss
     * @param end HH:mm:ss
     */
    public static boolean isCurrentTimeInRange(String start, String end){
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)){
            return false;
        }
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss",Locale.getDefault());
        try {
            // Now is formatted and re-parsed so that all three times land on the same base day and
            // only the time of day is compared.
            Date nowTime = df.parse(df.format(new Date()));
            Date startTime = df.parse(start);
            Date endTime = df.parse(end);
            Calendar date = Calendar.getInstance();
            date.setTime(nowTime);
            Calendar begin = Calendar.getInstance();
            begin.setTime(startTime);
            Calendar end1 = Calendar.getInstance();
            end1.setTime(endTime);
            // Both bounds are exclusive, so the exact start or end second returns false. A range
            // where start is later than end, such as one crossing midnight, never matches.
            if (date.after(begin) && date.before(end1)) {
                return true;
            }else{
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
