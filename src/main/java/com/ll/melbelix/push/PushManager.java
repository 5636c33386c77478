/*
 * Sets up background push delivery and keeps its services running. init configures and starts the
 * push SDK, registers a lifecycle listener that counts started activities, schedules periodic work
 * when the device supports it, and starts the core service one second later.
 * startServiceWithExtras starts a service and binds it once per class, keeping the connection in a
 * static map so that a dropped binding restarts and rebinds the service. wakeUp is throttled by a
 * timestamp in push preferences: a trigger within half the interval is ignored; otherwise it
 * reschedules the alarm, schedules the core service and enqueues a push check.
 */
package com.ll.melbelix.push;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;

import com.ll.melbelix.App;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.push.keepalive.recevier.MelbeLixReceivers;
import com.ll.melbelix.push.service.CoreService;
import com.ll.melbelix.push.service.PushService;
import com.ll.melbelix.push.service.SchedulerWorkService;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.utils.DeviceUtils;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.ReportUtils;
import com.ll.pushsdk.PushConfig;
import com.ll.pushsdk.PushListener;
import com.ll.pushsdk.PushMessage;
import com.ll.pushsdk.storage.PushPreferences;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 推送服务管理器
 */
public class PushManager implements Application.ActivityLifecycleCallbacks {
    /**
     * 180 minutes, which is 10,800,000 ms.
     */
    public static final long DEFAULT_INTERVAL = TimeUnit.MINUTES.toMillis(180L);

    private static final String LOG_TAG = "PushEnv";
    /**
     * Keyed by service class. An entry is added when a binding connects and removed when it
     * disconnects, and a new binding is made only while the class has no entry.
     */
    private static final Map<Class<? extends Service>, ServiceConnection> serviceConnections = new ArrayMap<>();

    private static final String TRIGGER_TIME_KEY = "PUSH_TRIGGER_TIME";
    /**
     * Set by init. startServiceWithExtras falls back to the App context if init has not run.
     */
    private static Context context;

    /**
     * Set only after the lifecycle callback is registered, so a repeated init skips the SDK setup
     * and the registration.
     */
    public static boolean initialized = false;
    /**
     * Drives the periodic schedule, the remaining-time calculation and the wakeUp throttle. It
     * starts at DEFAULT_INTERVAL.
     */
    private static long intervalMillis = DEFAULT_INTERVAL;


    /**
     * The context is replaced before the initialized check, so a repeated call still updates it
     * but does nothing else.
     */
    public static void init(Application application, @Nullable Long intervalMillis) {
        context = application;
        if (initialized) {
            return;
        }

        // 1. 配置推送 SDK 参数
        PushConfig pc = new PushConfig();
        pc.setAppId("");
        pc.setAppKey("");
        pc.setAppSecret("");
        pc.setChannel("");

        // 2. 注册推送配置
        com.ll.pushsdk.PushManager.configure(pc);

        // 3. 启动推送 SDK
        com.ll.pushsdk.PushManager.start(application, new PushListener() {
            @Override
            public void onRegistered(String regId, String pushId) {
                // Sends the push id and registration id to the repository on the io scheduler. The
                // result is not used.
                MelbeLixRepository.getInstance().collectTask(pushId, regId)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .subscribe();
            }

            @Override
            public void onMessage(Context context, PushMessage pushMessage) {
            }

            @Override
            public void onNotificationClick(Context context, PushMessage pushMessage) {
            }
        });

        // A null value keeps the current interval.
        if (intervalMillis != null) {
            PushManager.intervalMillis = intervalMillis;
        }
        // A new instance is registered, but the counter it changes is static, so every instance
        // shares it.
        application.registerActivityLifecycleCallbacks(new PushManager());
        initialized = true;

        // This uses the possibly overridden interval, so periodic work and the wakeUp throttle
        // follow the same value.
        if (DeviceUtils.isWorkSchedulerSupported()) {
            SchedulerWorkService.schedulePeriodic(PushManager.intervalMillis);
        }

        // 延时启动核心服务
        AndroidSchedulers.mainThread().scheduleDirect(PushManager::startCoreOnDelay, 1, TimeUnit.SECONDS);
    }

    private static void startCoreOnDelay() {
        startCoreWithType(0);
    }

    public static void startCore() {
        startCoreWithType(0);
    }

    private static boolean firstStart = true;

    /**
     * The type is put into the intent's "start_type" extra. The bindcoreservice event is reported
     * only for the first call in the process.
     */
    public static void startCoreWithType(int type) {
        if (firstStart) {
            firstStart = false;
            ShowReporter.ofClick("bindcoreservice")
                    .page("nocurpage")
                    .put("start_type", type)
                    .report();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("start_type", type);
        startServiceWithExtras(CoreService.class, bundle);
    }

    public static void startService(Class<? extends Service> service) {
        startServiceWithExtras(service, null);
    }

    /**
     * Each call starts the service. A bind with BIND_AUTO_CREATE happens only when no connection
     * is stored for the class. The connection captures this intent, so a later restart reuses the
     * same extras.
     */
    public static void startServiceWithExtras(final Class<? extends Service> serviceClass, @Nullable Bundle extras) {
        if (context == null) {
            context = App.getContext();
        }
        final Intent intent = new Intent(context, serviceClass);
        if (extras != null) {
            intent.putExtras(extras);
        }

        startServiceSafely(intent);

        // 保存ServiceConnection, 以便在Service断开后重新启动并绑定
        final ServiceConnection connection = serviceConnections.get(serviceClass);
        if (connection == null) {
            ServiceConnection serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    // The connection is recorded only once the binding is live.
                    serviceConnections.put(serviceClass, this);
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Removes the entry, then restarts the service and rebinds with this same
                    // connection object, which records itself again when it reconnects.
                    serviceConnections.remove(serviceClass);
                    startServiceSafely(intent);
                    context.bindService(intent, this, Context.BIND_AUTO_CREATE);
                }

                @Override
                public void onBindingDied(ComponentName name) {
                    // A dead binding takes the same restart-and-rebind path as a disconnect.
                    onServiceDisconnected(name);
                }
            };
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * If startService throws, for example when the system refuses a background start, the intent
     * is wrapped in EXTRA_INTENT and passed to PushActivity.
     */
    public static void startServiceSafely(@NonNull Intent intent) {
        try {
            context.startService(intent);
        } catch (Exception e) {
            // 启动服务失败时，通过 PushActivity 转启服务
            try {
                Intent activityIntent = new Intent(context, PushActivity.class);
                activityIntent.putExtra(Intent.EXTRA_INTENT, intent);
                // NEW_TASK is needed because the context can be the application rather than an
                // activity.
                activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(activityIntent);
            } catch (Exception ex) {
                LogUtils.error(LOG_TAG, "start push activity error: " + ex.getMessage());
            }
            // The original failure is logged and counted even when the activity fallback succeeds.
            LogUtils.error(LOG_TAG, "start service error: " + e.getMessage());
            ReportUtils.count(context, "start_coreservice_exception_src");
        }
    }

    public static long getIntervalMillis() {
        return intervalMillis;
    }

    public static long getPollInterval() {
        return getIntervalMillis();
    }

    /** Notifications are pulled only while no activity of the app is on screen. */
    public static boolean canPullPush() {
        return isAppInBackground();
    }

    /**
     * Goes up on every start and down on every stop, for all activities. Zero or less means no
     * activity is started.
     */
    private static int startedActivityCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivityCount--;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public static boolean isAppInBackground() {
        if (startedActivityCount <= 0) {
            LogUtils.debug(LOG_TAG, "");
            return true;
        }
        LogUtils.debug(LOG_TAG, "");
        return false;
    }

    public static void updateTriggerTime() {
        PushPreferences.getInstance().putLong(TRIGGER_TIME_KEY, System.currentTimeMillis());
    }

    /**
     * Returns the milliseconds until the next trigger is due, never less than 0. For example, a
     * trigger stored 100 min ago with a 180 min interval gives 80 min. With nothing stored, the
     * default equals now, so it stores now and returns the full interval.
     */
    public static long getRemainingTriggerTime() {
        final long now = System.currentTimeMillis();
        long lastTriggerTime = PushPreferences.getInstance().getLong(TRIGGER_TIME_KEY, now);
        // A missing key is detected by the default coming back equal to now. A stored value equal
        // to the current millisecond is treated the same way.
        if (lastTriggerTime == now) {
            updateTriggerTime();
        }
        lastTriggerTime += getIntervalMillis() - now;
        return lastTriggerTime > 0 ? lastTriggerTime : 0;
    }

    /**
     * True while less than half the interval has passed since the last trigger. With a 180 min
     * interval, a trigger 60 min ago skips (60 < 90) and one 100 min ago proceeds. The first call
     * ever stores now and returns false.
     */
    private static boolean shouldSkipTrigger() {
        final long now = System.currentTimeMillis();
        long lastTriggerTime = PushPreferences.getInstance().getLong(TRIGGER_TIME_KEY, now);
        if (lastTriggerTime == now) {
            updateTriggerTime();
            return false;
        }
        return now - lastTriggerTime < intervalMillis / 2;
    }

    public static void wakeUp(Context context, String wakeUpType) {
        if (shouldSkipTrigger()) {
            return;
        }

        // The time is stored before the work starts, so triggers that arrive during it are
        // throttled.
        updateTriggerTime();

        // 调用 Alarm 持续实现定时唤醒
        MelbeLixReceivers.AlarmReceiver.scheduleNext(context);

        // 启动后台服务
        CoreService.scheduleStart(context);

        // 检查推送消息
        Intent intent = new Intent(context, PushService.class);
        // The caller's wake-up type is passed to PushService in the "wake_up_type" extra.
        intent.putExtra("wake_up_type", wakeUpType);
        PushService.enqueue(context, intent);
    }
}
