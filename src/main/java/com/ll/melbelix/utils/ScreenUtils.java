/*
 * Reports whether the display's long side is at least 1.97 times its short side, and caches the
 * answer in static fields after the first call.
 */
package com.ll.melbelix.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtils
{
    private static volatile boolean checked;
    private static volatile boolean longScreen;

    public static boolean isLongScreen(Context context)
    {
        if (checked)
            return longScreen;

        checked = true;
        longScreen = false;

        // Devices below Lollipop are recorded as not long without measuring.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return false;

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null)
        {
            Display display = wm.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            float width;
            float height;
            if (point.x < point.y)
            {
                width = point.x;
                height = point.y;
            }
            else
            {
                width = point.y;
                height = point.x;
            }

            // Sides are ordered first, so rotation does not matter: 1080×2340 gives 2.17 and
            // counts as long, 1080×1920 gives 1.78 and does not.
            if (height / width >= 1.97f)
                longScreen = true;
        }

        return longScreen;
    }
}
