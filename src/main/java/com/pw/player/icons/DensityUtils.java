package com.pw.player.icons;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebView;

/** Density helpers of the player's views: dp to pixels, the icons' target density, tearing a web view down. */
public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    /** The density bucket nearest to the screen's dots per inch, for drawing the player's icons. */
    public static int computeDensity(float xdpi, Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        if (dpi <= 0) {
            dpi = (int) xdpi;
        }
        int[] buckets = {DisplayMetrics.DENSITY_LOW, DisplayMetrics.DENSITY_MEDIUM, DisplayMetrics.DENSITY_HIGH,
                DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_XXHIGH, DisplayMetrics.DENSITY_XXXHIGH};
        int best = buckets[0];
        for (int b : buckets) {
            if (Math.abs(b - dpi) < Math.abs(best - dpi)) {
                best = b;
            }
        }
        return best;
    }

    /** Stops and destroys the web view after taking it out of its parent. */
    public static void clearWebView(WebView webView) {
        if (webView == null) {
            return;
        }
        try {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.stopLoading();
            webView.removeAllViews();
            webView.destroy();
        } catch (Throwable ignore) {
        }
    }
}
