package com.ll.melbelix.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import com.ll.melbelix.App;

/**
 * Size conversions (dp/sp to px and back) and screen measures, all taken from the application
 * context.
 */
public class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dip2px(float dp) {
        return (int) (dp * getScreenDensity() + 0.5f);
    }

    public static int px2dip(float px) {
        return (int) (px / getScreenDensity() + 0.5f);
    }

    public static int sp2px(float sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics2());
    }

    public static DisplayMetrics getDisplayMetrics2() {
        return App.getContext().getResources().getDisplayMetrics();
    }

    /**
     * Metrics of the whole display, including the system bars.
     */
    public static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            metrics.setTo(context.getResources().getDisplayMetrics());
        } else {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        }
        return metrics;
    }

    public static float getScreenDensity() {
        return getDisplayMetrics2().density;
    }

    /**
     * {width, height} in px, in the current orientation.
     */
    public static int[] getScreenSize() {
        DisplayMetrics metrics = getDisplayMetrics2();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getScreenShortSide() {
        DisplayMetrics metrics = getDisplayMetrics2();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    public static int getStatusBarHeight() {
        return getDimenByName("status_bar_height");
    }

    public static int getNavigationBarHeight() {
        return getDimenByName("navigation_bar_height");
    }

    /**
     * A system dimension in px, or 0 when the system has none of that name.
     */
    private static int getDimenByName(String name) {
        Resources resources = App.getContext().getResources();
        int id = resources.getIdentifier(name, "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
