/*
 * Static helpers for a pull-to-refresh layout, plus an Interpolator. The helpers measure views,
 * scroll and fling the common scrollable types, and decide from a touch point whether content can
 * still scroll up or down. They do this by recursing into the topmost child under the point while
 * shifting that point into each child's coordinates. The helpers also convert between dp and px
 * using the system density. Instances act as an Interpolator, choosing a quadratic decelerate
 * curve or a normalized viscous-fluid curve by the mode passed to the constructor.
 */
package com.scwang.smartrefresh.layout.d;

import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ScrollingView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

public class b implements Interpolator{
    // interpolation modes: b selects the decelerate curve, any other value the viscous one
    public static int a;
    public static int b = 1;

    /**
     * Read once at class load from the system resources and shared by both the dp and px
     * conversions.
     */
    private static float d = Resources.getSystem().getDisplayMetrics().density;

    private int c;

    public b(int mode) {
        this.c = mode;
    }

    // measures the view and returns its measured height
    public static int a(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view without layout params is measured as match-parent wide and wrap-content tall.
        if (lp == null) lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A parent spec of 0 means UNSPECIFIED with size 0. An explicit lp.width therefore gives
        // an EXACTLY spec, while MATCH_PARENT or WRAP_CONTENT leave the width unconstrained.
        int width = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        // Only a positive fixed height is measured exactly. Otherwise the height is unbounded, so
        // the result is the content's natural height.
        int height = lp.height > 0 ? View.MeasureSpec.makeMeasureSpec(lp.height, View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(width, height);
        return view.getMeasuredHeight();
    }
    // scrolls the list by the given distance
    public static void a(@NonNull AbsListView listView, int distance) {
        // scrollListBy exists only from API 19. Older versions use one of the two fallbacks below.
        if (Build.VERSION.SDK_INT >= 19) {
            listView.scrollListBy(distance);

        } else if (listView instanceof ListView){
            int index = listView.getFirstVisiblePosition();
            if (index == AbsListView.INVALID_POSITION) {
                // Empty list or header/footer views only.  There's nothing that can be scrolled.
                return;
            }
            View v = listView.getChildAt(0);
            if (v == null) {
                // Child removed out from under us.  Abort.
                return;
            }
            // A positive distance moves content up. For example, a first child at top -20 scrolled
            // by 50 is reselected at top -70.
            int top = v.getTop() - distance;
            ((ListView) listView).setSelectionFromTop(index, top);
        } else {
            // On older versions, non-ListView lists use a smooth scroll with zero duration.
            listView.smoothScrollBy(distance, 0);
        }
    }
    // whether the view is a known scrollable type
    public static boolean b(View view) {
        if (view instanceof AbsListView
                || view instanceof ScrollView
                || view instanceof ScrollingView
                || view instanceof WebView
                || view instanceof NestedScrollingChild) {
            return true;
        }
        return false;
    }
    // whether the view scrolls itself or hosts nested scrolling
    public static boolean c(View view) {
        return b(view) || view instanceof ViewPager || view instanceof NestedScrollingParent;
    }
    // flings the view vertically with the given velocity
    public static void a(View scrollView, int velocityY) {
        // Only these five types are flung. Any other view is ignored.
        if (scrollView instanceof ScrollView) {
            ((ScrollView) scrollView).fling(velocityY);

        } else if (scrollView instanceof AbsListView) {
            // AbsListView.fling exists only from API 21, so older lists are not flung.
            if (Build.VERSION.SDK_INT >= 21) {
                ((AbsListView) scrollView).fling(velocityY);
            }
        } else if (scrollView instanceof WebView) {
            ((WebView) scrollView).flingScroll(0, velocityY);
        } else if (scrollView instanceof NestedScrollView) {
            ((NestedScrollView) scrollView).fling(velocityY);
        } else if (scrollView instanceof RecyclerView) {
            ((RecyclerView) scrollView).fling(0, velocityY);
        }
    }
    // false if a visible view can still scroll up, or the topmost child under the touch point
    // is tagged "fixed" or "fixed-bottom"; descends into that child otherwise
    public static boolean a(@NonNull View view, PointF touched) {
        // An invisible view that could scroll does not block. Its children are still searched.
        if (b(view, -1) && view.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (view instanceof ViewGroup && touched != null) {
            ViewGroup group = ((ViewGroup) view);
            int size = group.getChildCount();
            PointF point = new PointF();
            // Children are tested from the last index, which is the topmost drawn, and the first
            // hit alone decides. If no child is hit, the result is true.
            while (size > 0) {
                View child = group.getChildAt(size - 1);
                if (a(group, child, touched.x, touched.y, point)) {
                    if ("fixed".equals(child.getTag()) || "fixed-bottom".equals(child.getTag())) {
                        return false;
                    } else {
                        // The point is shifted into the child's coordinates for the recursion,
                        // then shifted back so the caller's PointF is unchanged afterwards.
                        touched.offset(point.x, point.y);
                        boolean result = a(child, touched);
                        touched.offset(-point.x, -point.y);
                        return result;
                    }
                }
                size--;
            }
        }
        return true;
    }
    // false if a visible view can still scroll down, or the topmost child under the touch point
    // is tagged "fixed" or "fixed-top"; descends into that child otherwise
    public static boolean a(@NonNull View view, PointF touched, boolean isRefreshLayout) {
        if (b(view, 1) && view.getVisibility() == View.VISIBLE) {
            return false;
        }
        // Unlike the upward check, known scrollable types are not searched, because their own
        // canScrollVertically answer stands.
        if (view instanceof ViewGroup && touched != null && !b(view)) {
            ViewGroup group = ((ViewGroup) view);
            int size = group.getChildCount();
            PointF point = new PointF();
            while (size > 0) {
                View child = group.getChildAt(size - 1);
                if (a(group, child, touched.x, touched.y, point)) {
                    if ("fixed".equals(child.getTag()) || "fixed-top".equals(child.getTag())) {
                        return false;
                    } else {
                        touched.offset(point.x, point.y);
                        boolean result = a(child, touched, isRefreshLayout);
                        touched.offset(-point.x, -point.y);
                        return result;
                    }
                }
                size--;
            }
        }
        // Outside a refresh layout, a view that cannot scroll up either also yields false. For
        // example, short content that fits and scrolls neither way returns false here but true
        // when isRefreshLayout is set.
        if (!isRefreshLayout && !b(view, -1)){
            return false;
        }
        return true;
    }
    // whether the view can scroll vertically in the given direction (negative: up, positive: down)
    public static boolean b(@NonNull View view, int direction) {
        // Below API 14, lists are judged from their children's edges and padding, and other views
        // from getScrollY.
        if (Build.VERSION.SDK_INT < 14) {
            if (view instanceof AbsListView) {
                AbsListView group = (AbsListView) view;
                final int childCount = group.getChildCount();
                if (direction > 0) {
                    if (childCount > 0) {
                        final int lastPosition = group.getLastVisiblePosition();
                        final int totalItem = childCount - 1;
                        if ((lastPosition < totalItem) || (group.getChildAt(totalItem).getBottom() > view.getPaddingBottom())) {
                            return true;
                        }
                    }
                } else {
                    if (childCount > 0) {
                        final int firstPosition = group.getFirstVisiblePosition();
                        final int firstY = group.getChildAt(0).getTop();
                        if (firstPosition > 0 || (firstY < view.getPaddingTop())) {
                            return true;
                        }
                    }
                }
            } else {
                if (direction > 0) {
                    return view.getScrollY() < 0;
                } else {
                    return view.getScrollY() > 0;
                }
            }
            return false;
        }else {
            // A negative direction asks about scrolling up, a positive one about scrolling down.
            return view.canScrollVertically(direction);
        }
    }
    // whether the point (in parent coordinates) lies in the visible view; stores the offset into point
    public static boolean a(@NonNull View parent, @NonNull View view, float x, float y, PointF point) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        final float[] localPos = {x, y};
        // Converts a point in the parent into the child's local coordinates. For example, with x
        // 150, parent scrollX 0 and child left 100, localPos[0] becomes 50.
        float scrollX = parent.getScrollX() - view.getLeft();
        float scrollY = parent.getScrollY() - view.getTop();
        localPos[0] += scrollX;
        localPos[1] += scrollY;
        final boolean isInView = localPos[0] >= 0 && localPos[1] >= 0 && localPos[0] < view.getWidth() && localPos[1] < view.getHeight();
        if (isInView && point != null) {
            // Stores only the shift, local minus parent coordinates. In that example it is -100,
            // which callers add to the touch point before recursing.
            point.set(localPos[0] - x, localPos[1] - y);
        }
        return isInView;
    }
    // dp to px
    public static int a(float dp) {
        // Rounds to the nearest pixel. At density 2.75, 10 dp gives 27.5 + 0.5, truncated to 28.
        return (int) (d * dp + 0.5f);
    }
    // px to dp
    public static float a(int px) {
        // Not rounded, so it does not exactly invert the dp conversion: 28 px at density 2.75
        // gives about 10.18.
        return px / d;
    }
    /**
     * Scales the input so the curve's bend happens within the first eighth of the range.
     */
    private static final float e = 8.0f;
    private static final float f;
    private static final float g;
    // viscous fluid curve
    private static float b(float x) {
        x *= e;
        if (x < 1.0f) {
            // For scaled input below 1, this is x - (1 - e^-x). At x = 1 that equals e^-1, the
            // start value used by the second branch, so the two pieces join.
            x -= (1.0f - (float)Math.exp(-x));
        } else {
            float start = 0.36787945f;
            x = 1.0f - (float)Math.exp(1.0f - x);
            // Beyond 1, the curve rises from e^-1 toward 1 following 1 - e^(1-x).
            x = start + x * (1.0f - start);
        }
        return x;
    }
    static {
        // f scales the curve so that f * b(1) is 1. g is whatever float rounding leaves between
        // that product and 1.
        f = 1.0f / b(1.0F);
        g = 1.0f - f * b(1.0f);
    }
    @Override
    public float getInterpolation(float v) {
        // Decelerate mode is 1 - (1 - v)^2. For example, v = 0.5 gives 0.75, and v = 1 gives 1.
        if (c == b) {
            v = 1f - v;
            return 1f - v * v;
        }
        float r = f * b(v);
        // g is added only to positive results, so an input of 0 still maps to exactly 0.
        return (r > 0) ? r + g : r;
    }
}
