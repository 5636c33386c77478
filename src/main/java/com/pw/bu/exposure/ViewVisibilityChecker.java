/*
 * Decides whether a view is actually visible to the user and gathers the window state used in that
 * decision. isViewExposed runs cheap checks first (attached, shown, window visible, measured size,
 * alpha). It then measures how much of the view's on-screen rectangle is not covered by views
 * drawn after it: collectOverlapRects gathers those views' rectangles, and computeVisibleArea
 * computes union areas on a compressed grid. Only when enough area is uncovered does it check that
 * the screen is on and consult collectWindowInfo through isBlockedWindow and isOverlayWindow.
 * getContentView and its helpers pick the view whose tree observer ExposureTracker listens to.
 */
package com.pw.bu.exposure;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

public class ViewVisibilityChecker {
    private static final String logTag = StringDecoder.decode("");

    // area of the union of the given rects, computed on a compressed coordinate grid
    private static int computeVisibleArea(Vector<Rect> vector) {
        // Each distinct edge value splits its axis into strips; cell (col, row) stands for the
        // strip between xs[col-1] and xs[col] and between ys[row-1] and ys[row].
        int area = 0;
        int size = vector.size();
        int[] xs = new int[size * 2];
        int[] ys = new int[size * 2];
        // The grid has (2n)^2 cells for n rectangles, so cost grows quadratically with the number
        // of overlapping views; an empty vector yields 0.
        boolean[][] covered = (boolean[][]) Array.newInstance(Boolean.TYPE, xs.length, ys.length);
        int xCount = 0;
        int yCount = 0;
        for (int index = 0; index < size; index++) {
            Rect rect = vector.elementAt(index);
            int nextX = xCount + 1;
            xs[xCount] = rect.left;
            xCount = nextX + 1;
            xs[nextX] = rect.right;
            int nextY = yCount + 1;
            ys[yCount] = rect.bottom;
            yCount = nextY + 1;
            ys[nextY] = rect.top;
        }
        Arrays.sort(xs);
        Arrays.sort(ys);
        for (int index = 0; index < size; index++) {
            Rect rect = vector.elementAt(index);
            int left = indexOfCoord(xs, rect.left);
            int right = indexOfCoord(xs, rect.right);
            int top = indexOfCoord(ys, rect.top);
            int bottom = indexOfCoord(ys, rect.bottom);
            // A rect whose edges sit at indices left and right covers cells left+1 through right;
            // cell 0 is never marked, so xs[col-1] is only read for col of at least 1.
            for (int col = left + 1; col <= right; col++) {
                for (int row = top + 1; row <= bottom; row++) {
                    covered[col][row] = true;
                }
            }
        }
        for (int col = 0; col < xs.length; col++) {
            for (int row = 0; row < ys.length; row++) {
                // Example: rects (0,0,10,10) and (5,0,15,10) give xs = [0,5,10,15] and ys =
                // [0,0,10,10]; the first marks columns 1-2 and the second columns 2-3, both in row
                // 2, so the area is three strips of width 5 times height 10, or 150, the union
                // rather than the sum of 200.
                area += covered[col][row] ? (xs[col] - xs[col - 1]) * (ys[row] - ys[row - 1]) : 0;
            }
        }
        return area;
    }

    /**
     * Binary search over a sorted array that returns -1 when the value is absent, which cannot
     * happen here because callers only look up coordinates they inserted; with duplicates any
     * matching index may come back, which leaves areas unchanged since strips between equal
     * coordinates have zero width.
     */
    private static int indexOfCoord(int[] sorted, int value) {
        int high = sorted.length;
        int low = 0;
        while (true) {
            if (low >= high) {
                return -1;
            }
            int mid = low + ((high - low) / 2);
            if (sorted[mid] == value) {
                return mid;
            }
            if (sorted[mid] > value) {
                high = mid;
            } else {
                low = mid + 1;
            }
        }
    }

    public static View getContentView(Context context, View view) {
        View activityContentView = getActivityContentView(context);
        View rootContentView = getRootContentView(view);
        // The Activity's content view wins; the view's own root is used only when the context is
        // not an Activity.
        return activityContentView == null ? rootContentView : activityContentView;
    }

    public static View getRootContentView(View view) {
        View rootView;
        if (view == null || (rootView = view.getRootView()) == null) {
            return null;
        }
        View contentView = rootView.findViewById(android.R.id.content);
        // Falls back to the root view itself when it has no content child.
        return contentView != null ? contentView : rootView;
    }

    public static Map<String, String> collectWindowInfo(Context context) {
        HashMap<String, String> info = new HashMap<>();
        try {
            // The keyguard state is recorded for any context, but the window entries only for an
            // Activity that has a window.
            info.put(StringDecoder.decode(""), String.valueOf(isKeyguardLocked(context)));
            if (context != null && (context instanceof Activity)) {
                Window window = ((Activity) context).getWindow();
                if (window == null) {
                    Logger.debug(logTag, StringDecoder.decode(""));
                } else {
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    int flags = attributes.flags;
                    int type = attributes.type;
                    info.put(StringDecoder.decode(""), Integer.toString(type));
                    // Two bits of the window flags are turned into marker strings next to the
                    // window type.
                    info.put(StringDecoder.decode(""), (0x400000 & flags) > 0 ? "" : StringDecoder.decode(""));
                    info.put(StringDecoder.decode(""), (0x80000 & flags) > 0 ? "" : StringDecoder.decode(""));
                }
            } else {
                Logger.debug(logTag, StringDecoder.decode(""));
            }
        } catch (Exception e) {
            // On failure the entries added before it are still returned, possibly as an empty map.
            Logger.debug(logTag, StringDecoder.decode("") + e.getMessage());
        }
        return info;
    }

    public static boolean isViewExposed(View view, int minPercent) {
        // Checks run from cheapest to costliest, and the first failing one decides the result.
        if (view == null) {
            Logger.debug(logTag, StringDecoder.decode(""));
            return false;
        } else if (view.getParent() == null) {
            Logger.debug(logTag, StringDecoder.decode(""));
            return false;
        } else if (!view.isShown()) {
            Logger.debug(logTag, StringDecoder.decode(""));
            return false;
        } else if (view.getWindowVisibility() != 0) {
            Logger.debug(logTag, StringDecoder.decode(""));
            return false;
        } else if (view.getMeasuredWidth() <= 0 || view.getMeasuredHeight() <= 0) {
            Logger.debug(logTag, "" + view.getMeasuredWidth() + StringDecoder.decode("") + view.getMeasuredHeight());
            return false;
        } else if (view.getAlpha() < 0.9f) {
            Logger.debug(logTag, StringDecoder.decode(""));
            return false;
        } else {
            Rect rect = new Rect();
            // getGlobalVisibleRect returns false when no part of the view is visible, and
            // otherwise fills rect with the view's bounds clipped by its ancestors.
            if (view.getGlobalVisibleRect(rect)) {
                Context context = view.getContext();
                // The screen and window checks need an Activity; when the view's own context is
                // not one, the parent's context is tried, and a failed cast keeps the original.
                if (!(context instanceof Activity)) {
                    try {
                        context = ((ViewGroup) view.getParent()).getContext();
                    } catch (Throwable th) {
                        Logger.debug(logTag, th.getMessage());
                    }
                }
                Vector<Rect> overlapRects = collectOverlapRects(view);
                // The covered area alone, then the union with the view's rect; their difference is
                // the part of the view's rect that no later-drawn view covers.
                int coveredArea = computeVisibleArea(overlapRects);
                overlapRects.add(rect);
                // share of the view's own area that is not hidden by views drawn above it
                float ratio = (float) (computeVisibleArea(overlapRects) - coveredArea)
                        / (view.getMeasuredHeight() * view.getMeasuredWidth());
                Logger.debug(logTag, StringDecoder.decode("") + ratio);
                Logger.debug(logTag, StringDecoder.decode("") + minPercent);
                // Example: a fully on-screen 100x100 view with a later sibling covering 100x40 of
                // it gives (10000 - 4000) / 10000 = 0.6, so percent is 60 and passes the default
                // threshold of 5; dividing by the measured size means parts clipped off screen
                // count as hidden.
                float percent = ratio * 100.0f;
                Logger.debug(logTag, "" + percent + StringDecoder.decode(""));
                if (percent < minPercent) {
                    Logger.debug(logTag, String.format(Locale.US, StringDecoder.decode(""),
                            Float.valueOf(percent), Integer.valueOf(minPercent)));
                    return false;
                } else if (!isScreenOn(context)) {
                    Logger.debug(logTag, StringDecoder.decode(""));
                    return false;
                } else {
                    Map<String, String> windowInfo = collectWindowInfo(context);
                    // Reached only after the area and screen checks, since collecting window info
                    // queries system services.
                    if (isBlockedWindow(windowInfo)) {
                        Logger.debug(logTag, StringDecoder.decode(""));
                        return false;
                    } else if (isOverlayWindow(windowInfo)) {
                        Logger.debug(logTag, StringDecoder.decode(""));
                        return false;
                    } else {
                        Logger.debug(logTag, StringDecoder.decode(""));
                        return true;
                    }
                }
            } else {
                Logger.debug(logTag, StringDecoder.decode(""));
                return false;
            }
        }
    }

    public static boolean isBlockedWindow(Map<String, String> map) {
        // Without window info no window is treated as blocked.
        if (map == null || map.isEmpty()) {
            Logger.debug(logTag, StringDecoder.decode(""));
            return false;
        }
        String first = map.get(StringDecoder.decode(""));
        String second = map.get(StringDecoder.decode(""));
        // A match on either of the first two entries clears the window right away; otherwise only
        // a match on the third entry reports a block.
        if (first != null && first.equals(StringDecoder.decode(""))) {
            return false;
        }
        if (second != null && second.equals(StringDecoder.decode(""))) {
            return false;
        }
        String third = map.get(StringDecoder.decode(""));
        return third != null && third.equals(StringDecoder.decode(""));
    }

    private static Vector<Rect> collectOverlapRects(View view) {
        Vector<Rect> vector = new Vector<>();
        // The walk stops at the top of the hierarchy, where the parent is no longer a ViewGroup.
        if (!(view.getParent() instanceof ViewGroup)) {
            return vector;
        }
        ViewGroup viewGroup = (ViewGroup) view.getParent();
        // Only children after the view are taken, since a ViewGroup draws later children over
        // earlier ones by default; the call then repeats one level up for the parent's later
        // siblings.
        for (int indexOfChild = viewGroup.indexOfChild(view) + 1; indexOfChild < viewGroup.getChildCount(); indexOfChild++) {
            vector.addAll(collectVisibleRects(viewGroup.getChildAt(indexOfChild)));
        }
        vector.addAll(collectOverlapRects(viewGroup));
        return vector;
    }

    public static boolean isKeyguardLocked(Context context) {
        // A null manager reads as unlocked; isKeyguardLocked is used from API 16, and the older
        // restricted-input check before that.
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService("");
        if (Build.VERSION.SDK_INT >= 16) {
            return keyguardManager != null && keyguardManager.isKeyguardLocked();
        }
        return keyguardManager != null && keyguardManager.inKeyguardRestrictedInputMode();
    }

    private static boolean isOverlayWindow(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            Logger.debug(logTag, StringDecoder.decode(""));
            return false;
        }
        String first = map.get(StringDecoder.decode(""));
        String second = map.get(StringDecoder.decode(""));
        String third = map.get(StringDecoder.decode(""));
        // True only when all three entries are present and each equals its expected value; any
        // missing entry gives false.
        return first != null && first.equals("") && second != null && second.equals("") && third != null && third.equals(StringDecoder.decode(""));
    }

    private static boolean hasNoBackground(View view) {
        // Drawable.getAlpha exists only from API 19, so on older versions any non-null background
        // counts as present.
        return view.getBackground() == null || (Build.VERSION.SDK_INT >= 19 && view.getBackground().getAlpha() <= 0);
    }

    private static Vector<Rect> collectVisibleRects(View view) {
        Vector<Rect> vector = new Vector<>();
        // Hidden or fully transparent views cover nothing; the alpha test is skipped before API
        // 11, where View.getAlpha does not exist.
        if (view.isShown() && (Build.VERSION.SDK_INT < 11 || view.getAlpha() > 0.0f)) {
            // Plain views and containers with a visible background count with their own rect; a
            // transparent container is looked through, so only its children's rects count.
            if (!(view instanceof ViewGroup) || !hasNoBackground(view)) {
                Rect rect = new Rect();
                if (view.getGlobalVisibleRect(rect)) {
                    vector.add(rect);
                }
            } else {
                ViewGroup viewGroup = (ViewGroup) view;
                for (int i = 0; i < viewGroup.getChildCount(); i++) {
                    vector.addAll(collectVisibleRects(viewGroup.getChildAt(i)));
                }
            }
        }
        return vector;
    }

    public static boolean isScreenOn(Context context) {
        if (context == null) {
            Logger.debug(logTag, StringDecoder.decode(""));
            // Without a context the screen is assumed on, so this check cannot reject a view on
            // its own.
            return true;
        }
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService("");
            // isInteractive takes over from isScreenOn from API 20.
            if (Build.VERSION.SDK_INT >= 20) {
                return powerManager.isInteractive();
            }
            return powerManager.isScreenOn();
        } catch (Throwable th) {
            Logger.debug(logTag, StringDecoder.decode("") + th.getMessage());
            // Any failure also assumes the screen is on.
            return true;
        }
    }

    public static View getActivityContentView(Context context) {
        // Any context that is not an Activity instance, including a wrapper around one, yields
        // null.
        if (!(context instanceof Activity)) {
            return null;
        }
        return ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
    }
}
