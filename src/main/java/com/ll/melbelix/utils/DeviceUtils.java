package com.ll.melbelix.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.ll.melbelix.App;

/**
 * Android version and device checks used by the push and keep-alive services.
 */
public class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean isKitKatOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLollipopOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isApiAtLeastN() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isOreoOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean isAtLeastOreo() {
        return isOreoOrAbove();
    }

    /**
     * Pre-Lollipop system UI, without the Material notification styles.
     */
    public static boolean isLegacyUi() {
        return !isLollipopOrAbove();
    }

    /**
     * JobScheduler exists from Lollipop on.
     */
    public static boolean isWorkSchedulerSupported() {
        return isLollipopOrAbove();
    }

    /**
     * The battery optimisation whitelist exists from Marshmallow on.
     */
    public static boolean isBatteryOptimizationSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * The system reports the device as a low-RAM device.
     */
    public static boolean isLowPowerDevice() {
        ActivityManager am = (ActivityManager) App.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.isLowRamDevice();
    }

    /**
     * The core service may start in the foreground with a channel-less notification, which is
     * only allowed before Oreo.
     */
    public static boolean supportsForegroundService() {
        return !isOreoOrAbove();
    }

    /**
     * From Jellybean MR2 on, a foreground notification is shown for the service; the inner service
     * takes it over and removes it.
     */
    public static boolean needsInnerService() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * From Oreo on, JobIntentService work goes through JobScheduler, where a pending job with the
     * same id is cancelled before new work is enqueued.
     */
    public static boolean shouldCancelJobs() {
        return isOreoOrAbove();
    }
}
