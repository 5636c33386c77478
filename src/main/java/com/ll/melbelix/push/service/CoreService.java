package com.ll.melbelix.push.service;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.ll.melbelix.push.PushManager;
import com.ll.melbelix.push.keepalive.jobscheduler.KeepAliveService;
import com.ll.melbelix.push.keepalive.recevier.MelbeLixReceivers;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.utils.DeviceUtils;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.ReportUtils;
import com.qihoo.ftreade.R;

public class CoreService extends Service {

    protected static final int FOREGROUND_ID = 2;
    private static final String TAG = "CoreService";
    /**
     * Static so scheduleStart works without an instance. It is set only by the first onCreate and
     * kept afterwards.
     */
    private static Handler pollHandler;
    /**
     * Build.MODEL substrings for which the foreground notification is skipped.
     */
    public static final String[] deviceModels = {"ck3-01",
            "ivvi"};
    private boolean firstStart = true;

    @Override
    public void onCreate() {
        super.onCreate();
        HandlerThread handlerThread = new HandlerThread("poll");
        handlerThread.start();
        if (pollHandler == null) {
            pollHandler = new Handler(handlerThread.getLooper());
        }
        scheduleStart(this);
        if (DeviceUtils.isLowPowerDevice()) {
            KeepAliveService.scheduleAllJobs();
        }
        ReportUtils.count(this, "core_service_0_create");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.info(TAG, "onStartCommand");
        return handleStart(intent, flags, startId);
    }

    /**
     * Shared by onStartCommand and onBind. The intent is null on a sticky restart. The start type
     * is reported at most once per instance.
     */
    protected int handleStart(@Nullable Intent intent, int flags, int startId) {
        if (firstStart) {
            firstStart = false;
            reportStartType(intent);
        }
        if (!PushManager.initialized) {
            PushManager.init(this.getApplication(), PushManager.DEFAULT_INTERVAL);
        }
        // A failure to go foreground is swallowed, so the rest of the setup still runs.
        if (DeviceUtils.supportsForegroundService() && !isSpecialModel()) {
            try {
                Notification.Builder builder = new Notification.Builder(this);
                builder.setSmallIcon(R.drawable.ic_launcher);
                builder.setContentTitle(getString(com.qihoo.ftreade.R.string.app_name));
                startForeground(FOREGROUND_ID, builder.build());
            } catch (Exception ignore) {

            }
            if (DeviceUtils.needsInnerService()) {
                PushManager.startServiceSafely(new Intent(this,
                        InnerService.class));
            }
        }
        // Every start re-arms the alarm and re-enables this component. DONT_KILL_APP keeps the
        // process alive across the state change.
        MelbeLixReceivers.AlarmReceiver.scheduleNext(this);
        PackageManager packageManager = getPackageManager();
        ComponentName componentName = new ComponentName(getPackageName(), CoreService.class.getName());
        packageManager.setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        // START_STICKY lets the system recreate the service after process death and deliver a null
        // intent, which is reported as type 7.
        return Service.START_STICKY;
    }

    /**
     * A null intent reports 7. An intent without start_type reports nothing. A start_type that is
     * not an int reports 0.
     */
    private void reportStartType(@Nullable Intent intent) {
        int startType;
        if (intent == null) {
            startType = 7;
        } else if (intent.hasExtra("start_type")) {
            startType = intent.getIntExtra("start_type", 0);
        } else {
            return;
        }
        LogUtils.info(TAG, "Service start type=" + startType);
        ShowReporter.ofClick("corefirststart")
                .page("nocurpage")
                .put("start_type", startType)
                .report();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        handleStart(intent, 0, 0);
        //不进行跨进程绑定
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPush();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopPush();
    }

    /**
     * Teardown and task removal stop nothing here; they ask for the core to be started again with
     * type 6.
     */
    protected void stopPush() {
        PushManager.startCoreWithType(6);
    }

    public static void scheduleStart(final Context context) {
        // pollHandler 在 onCreate 中创建，尚未创建时不调度
        if (pollHandler == null) {
            return;
        }
        // Drops any queued poll so only one is pending. Each call restarts the wait from now.
        pollHandler.removeCallbacksAndMessages(null);
        pollHandler.postDelayed(() -> pollOnce(context), PushManager.getPollInterval());
    }

    private static void pollOnce(Context context) {
        PushManager.wakeUp(context, "HandlerThread");
    }

    /**
     * Case-sensitive substring match against Build.MODEL. A null model counts as not special.
     */
    private static boolean isSpecialModel() {
        if (Build.MODEL == null) return false;
        boolean isSpecial = false;
        for (String mode : deviceModels) {
            isSpecial = isSpecial || Build.MODEL.contains(mode);
        }
        return isSpecial;
    }

    /**
     * Goes foreground with the same id as CoreService, then stops itself at once. onDestroy
     * removes its notification.
     */
    public static class InnerService extends Service {
        @Override
        public void onCreate() {
            super.onCreate();
            try {
                Notification.Builder builder = new Notification.Builder(this);
                builder.setSmallIcon(R.drawable.ic_launcher);
                builder.setContentTitle(getString(com.qihoo.ftreade.R.string.app_name));
                startForeground(CoreService.FOREGROUND_ID, builder.build());
            } catch (Exception e) {
                LogUtils.error(TAG, "set service for push exception: ", e);
            }
            this.stopSelf();
        }

        @Override
        public void onDestroy() {
            stopForeground(true);
            super.onDestroy();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
