package com.ll.melbelix.push.keepalive.recevier;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.AlarmManagerCompat;

import com.ll.melbelix.push.PushManager;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.ReportUtils;

/**
 * Receiver 统一管理，收到广播后拉起 core
 */
public class MelbeLixReceivers {

    /**
     * Every receiver here only starts the core, each passing its own type code.
     */
    public static class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushManager.startCoreWithType(104);
        }
    }

    public static class PackageStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushManager.startCoreWithType(103);
        }
    }

    public static class PhoneStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushManager.startCoreWithType(102);
        }
    }

    public static class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushManager.startCoreWithType(101);
        }
    }

    public static class BootReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushManager.startCoreWithType(100);
        }
    }

    /**
     * alarm 广播事件
     */
    public static class AlarmReceiver extends BroadcastReceiver {

        /**
         * A fixed request code combined with FLAG_UPDATE_CURRENT yields the same PendingIntent
         * each time, so a new alarm replaces the pending one instead of adding another.
         */
        private static final int REQUEST_CODE = 555;

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.info("Push AlarmReceiver [onReceive]");
            PushManager.wakeUp(context, "AlarmManager");
        }

        private static void setAlarm(Context context, Intent intent, long duration) {
            try {
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                int requestCode = REQUEST_CODE;
                PendingIntent pendingIntent = PendingIntent.getBroadcast(
                        context,
                        requestCode,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                // Wall-clock time with RTC_WAKEUP, so a clock change shifts the trigger.
                // AlarmManagerCompat falls back to plain set calls on older APIs.
                long triggerAt = System.currentTimeMillis() + duration;
                AlarmManagerCompat.setExactAndAllowWhileIdle(
                        alarmManager,
                        AlarmManager.RTC_WAKEUP,
                        triggerAt,
                        pendingIntent);
            } catch (Exception e) {
                LogUtils.error(e.getMessage());
                ReportUtils.count(context, "alarm_set_0_catch");
            }

        }

        /**
         * Arms a single alarm one poll interval from now. onReceive does not call this itself, so
         * the chain continues only while something calls scheduleNext again.
         */
        public static void scheduleNext(Context context) {
            Intent intent = new Intent(context, AlarmReceiver.class);
            setAlarm(context, intent, PushManager.getPollInterval());
        }
    }
}
