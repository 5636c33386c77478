/*
 * Each call reads the whole-display metrics from Resources.getSystem(), not an app or activity
 * configuration.
 */
package com.sdk.ad.base.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen size, density and orientation, and dp to px, from the system display.
 */
public class DisplayUtils {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int getScreenShortSide() {
        DisplayMetrics dm = metrics();
        // Independent of orientation: a 1080x1920 screen gives 1080 here and 1920 for the long
        // side.
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    public static int getScreenLongSide() {
        DisplayMetrics dm = metrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    public static float getScreenDensity() {
        return metrics().density;
    }

    public static int getOrientation() {
        return Resources.getSystem().getConfiguration().orientation;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 rounds to nearest: 20 dp at density 2.625 is 52.5, giving 53.
        return (int) (dp * metrics().density + 0.5f);
    }
}
