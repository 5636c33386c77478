/*
 * Finds the text colors the system uses for notification titles and body text. The three public
 * getters each call initColors, which probes once: it builds a throwaway notification with
 * placeholder title and content strings, inflates its content view and reads the colors of the
 * TextViews showing those strings. Without a content view it falls back to platform
 * text-appearance styles. Results live in shared static fields that start as white with title mode
 * 0.
 */
package com.ll.melbelix.utils;

import android.app.Notification;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

/**
 * 用于获取Notification中标题和正文的文本颜色
 */

public class NotificationColorUtils {
    /**
     * Placeholder texts set on the probe notification; findTextView locates the title and body
     * views by matching these strings exactly.
     */
    private static final String TITLE_TEXT = "title";
    private static final String CONTENT_TEXT = "content";

    // 色差阀值
    private static final float COLOR_DISTANCE_THRESHOLD = 180;

    /**
     * Set to -1 when the probed title color is within the distance threshold of black, else 0;
     * stays 0 if no title view is found.
     */
    private static int titleMode;

    /**
     * 标题文本模式
     *
     * @return 标题颜色与黑色相近时返回-1，否则返回0
     */
    public static int getTitleMode(Context context) {
        initColors(context);
        return titleMode;
    }

    public static int getTitleColor(Context context) {
        initColors(context);
        return titleColor;
    }


    public static int getContentColor(Context context) {
        initColors(context);
        return contentColor;
    }

    /**
     * Returned unchanged when probing fails or finds no matching view.
     */
    private static int titleColor = Color.WHITE;
    private static int contentColor = Color.WHITE;

    private static boolean colorsInitialized;

    private NotificationColorUtils() {
    }
    @SuppressWarnings("deprecation")
    private static void initColors(Context context) {
        if (colorsInitialized || context == null) {
            return;
        }
        // Set before probing, so a failed probe is never retried; a null Context returns early
        // without setting it, so a later call can still probe.
        colorsInitialized = true;
        try {
            Notification notification = new NotificationCompat.Builder(context)
                    .setContentTitle(TITLE_TEXT)
                    .setContentText(CONTENT_TEXT)
                    .build();

            // If the built notification has no contentView, on API 24 and up one is made by
            // calling createContentView on a framework Notification.Builder through ReflectUtils.
            if (notification.contentView == null) {
                if (Build.VERSION.SDK_INT >= 24) {
                    notification.contentView =
                            (RemoteViews) ReflectUtils.invokeMethod(
                                    new Notification.Builder(context).setContentTitle(TITLE_TEXT)
                                            .setContentText(CONTENT_TEXT), "createContentView",
                                    new Class[0], new Object[0]);
                }
            }

            if (notification.contentView != null) {
                // Inflates the RemoteViews into a real view tree under a throwaway LinearLayout so
                // its TextViews can be searched.
                View contentView =
                        notification.contentView.apply(context, new LinearLayout(context));
                if (contentView instanceof ViewGroup) {
                    TextView titleView = findTextView((ViewGroup) contentView, TITLE_TEXT);
                    if (titleView != null) {
                        titleColor = titleView.getCurrentTextColor();
                        if (isSimilarColor(Color.BLACK, titleColor)) {
                            titleMode = -1;
                        } else {
                            titleMode = 0;
                        }
                    }
                    TextView contentView2 = findTextView((ViewGroup) contentView, CONTENT_TEXT);
                    if (contentView2 != null) {
                        contentColor = contentView2.getCurrentTextColor();
                    }
                }
            } else {
                // With no view to inspect, colors come from one of two system style sets chosen by
                // DeviceUtils.isLegacyUi().
                titleMode = 0;
                if (DeviceUtils.isLegacyUi()) {
                    loadMaterialColors(context);
                } else {
                    loadLegacyColors(context);
                }
            }
        } catch (Exception e) {
            // Only logged; the fields keep whatever was assigned before the failure.
            LogUtils.error(e);
        }
    }

    private static void loadLegacyColors(Context context) {
        try {
            TextView textview = new TextView(context);
            // Resolves the framework style by name, applies it to a throwaway TextView and reads
            // back its default text color.
            textview.setTextAppearance(context, Resources.getSystem().getIdentifier(
                    "TextAppearance.StatusBar.EventContent.Title", "style", "android"));
            titleColor = textview.getTextColors().getDefaultColor();
            textview.setTextAppearance(context, Resources.getSystem().getIdentifier(
                    "TextAppearance.StatusBar.EventContent", "style", "android"));
            contentColor = textview.getTextColors().getDefaultColor();
        } catch (Exception e) {
            LogUtils.error(e);
        }
    }

    /**
     * Same approach with the Material notification title and info styles; any exception falls back
     * to loadLegacyColors.
     */
    private static void loadMaterialColors(Context context) {
        try {
            TextView textview = new TextView(context);
            textview.setTextAppearance(context, Resources.getSystem().getIdentifier(
                    "TextAppearance.Material.Notification.Title", "style", "android"));
            titleColor = textview.getTextColors().getDefaultColor();
            textview.setTextAppearance(context, Resources.getSystem().getIdentifier(
                    "TextAppearance.Material.Notification.Info", "style", "android"));
            contentColor = textview.getTextColors().getDefaultColor();
        } catch (Exception e) {
            loadLegacyColors(context);
        }
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text equals the
     * given string, or null if none matches or the group is null.
     */
    private static TextView findTextView(ViewGroup vgp, String text) {
        if (null == vgp) {
            return null;
        }
        int count = vgp.getChildCount();
        for (int i = 0; i < count; ++i) {
            View view = vgp.getChildAt(i);
            if (view instanceof TextView) {
                TextView textView = (TextView) view;
                if (TextUtils.equals(textView.getText(), text)) {
                    return textView;
                }
            } else if (view instanceof ViewGroup) {
                TextView found = findTextView((ViewGroup) view, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean isSimilarColor(int baseColor, int colorToCompare) {
        // Compares only RGB: the distance is Euclidean over the three channels, so it ranges from
        // 0 to about 441.7. Against black, gray 0x616161 (97 per channel) gives 97 times the
        // square root of 3, about 168.0, under the 180 threshold, so it counts as similar; gray
        // 0x757575 (117) gives about 202.6, so it does not.
        int simpleBaseColor = baseColor | 0xff000000;
        int simpleColorToCompare = colorToCompare | 0xff000000;
        int baseRed = Color.red(simpleBaseColor);
        int baseGreen = Color.green(simpleBaseColor);
        int baseBlue = Color.blue(simpleBaseColor);
        int toCompareRed = Color.red(simpleColorToCompare);
        int toCompareGreen = Color.green(simpleColorToCompare);
        int toCompareBlue = Color.blue(simpleColorToCompare);
        float distance = (float) Math.sqrt((baseRed - toCompareRed) * (baseRed - toCompareRed)
                + (baseGreen - toCompareGreen) * (baseGreen - toCompareGreen)
                + (baseBlue - toCompareBlue) * (baseBlue - toCompareBlue));
        if (distance < COLOR_DISTANCE_THRESHOLD) {
            return true;
        } else {
            return false;
        }
    }

}
