/*
 * Runs the once-a-day reset of notice, float and reading-stat state when the calendar day changes.
 * The date of the last reset is stored as yyyy-MM-dd in preferences. The receiver triggers the
 * reset on the system date-change broadcast, and checkDate triggers it when the stored date
 * differs from today.
 */
package com.ll.melbelix.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ll.melbelix.active.ActiveNoticeManager;
import com.ll.melbelix.presenter.ReadingStatsHelper;
import com.ll.melbelix.utils.DateUtils2;
import com.ll.melbelix.utils.PrefsHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "DateChangeReceiver";
    private static final String LAST_DATE_KEY = "LAST_DATE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every other action is ignored.
        if (TextUtils.equals(intent.getAction(), Intent.ACTION_DATE_CHANGED)) {
            handleDateChanged();
        }
    }

    /**
     * Performs the reset without a broadcast, but only when no date is stored or the stored date
     * is not today's. Calling it again on the same day does nothing, because handleDateChanged has
     * already stored today.
     */
    public static void checkDate() {
        String lastDateString = PrefsHelper.getInstance().getString2(LAST_DATE_KEY);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String today = dateFormat.format(new Date());
        try {
            if (TextUtils.isEmpty(lastDateString) || DateUtils2.daysBetween(lastDateString, today) != 0) {
                handleDateChanged();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    private static void handleDateChanged() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        String today = dateFormat.format(new Date());
        // Today's date is written before the resets run, so a checkDate call later the same day
        // sees zero days between and skips them.
        PrefsHelper.getInstance().putString2(LAST_DATE_KEY, today);
        PrefsHelper.getInstance().remove2("PUSH_ID");
        //reset
        TimeTickReceiver.resetNoticeState();
        ScreenTraceReceiver.resetActiveConfig();
        ActiveNoticeManager.getInstance().clearCache();
        ReadingStatsHelper.resetDailyStats();
    }
}
