package com.ll.melbelix.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.ll.melbelix.model.config.ReaderConfig;

/**
 * Screen brightness of an activity window, as 0..255 values like the system setting.
 */
public class BrightnessUtils {

    private static final int MAX_BRIGHTNESS = 255;
    private static final int DEFAULT_SYSTEM_BRIGHTNESS = 125;
    /**
     * Window brightness used in night mode.
     */
    private static final int NIGHT_BRIGHTNESS = 30;

    /**
     * Sets the window brightness, 0..255.
     */
    public static void setBrightness(Activity activity, int brightness) {
        if (activity == null) {
            return;
        }
        int value = Math.max(0, Math.min(MAX_BRIGHTNESS, brightness));
        setWindowBrightness(activity, value / (float) MAX_BRIGHTNESS);
    }

    /**
     * The reader's brightness on opening: the system's while the reader follows it, else the given value.
     */
    public static void applyBrightness(Activity activity, int brightness) {
        if (ReaderConfig.getInstance().isBrightnessAuto()) {
            followSystemBrightness(activity);
        } else {
            setBrightness(activity, brightness);
        }
    }

    public static void applyNightBrightness(Activity activity) {
        setBrightness(activity, NIGHT_BRIGHTNESS);
    }

    /**
     * Drops the window's own value so the screen follows the system brightness again.
     */
    public static void followSystemBrightness(Activity activity) {
        if (activity == null) {
            return;
        }
        setWindowBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    /**
     * The system brightness setting, 0..255.
     */
    public static int getScreenBrightness(Activity activity) {
        ContentResolver resolver = activity.getContentResolver();
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS, DEFAULT_SYSTEM_BRIGHTNESS);
    }

    public static boolean isAutoBrightness(Activity activity) {
        ContentResolver resolver = activity.getContentResolver();
        return Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
    }

    private static void setWindowBrightness(Activity activity, float brightness) {
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.screenBrightness = brightness;
        window.setAttributes(lp);
    }
}
