/*
 * Advances the pager from a main-looper Handler. startAutoScroll schedules mScrollTask, which
 * moves one page forward and reposts itself every INTERVAL ms. Once auto scroll is on, a touch
 * removes the pending task on down and schedules it a full interval after up or cancel. Detaching
 * from the window removes the task.
 */
package com.ll.melbelix.widget.autoscrollpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that moves to the next page every few seconds once startAutoScroll is called; a
 * touch pauses it until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    private static final long INTERVAL = 3000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mAutoScroll;
    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            // With no adapter or a single page nothing moves, but the task still reposts itself,
            // so scrolling begins once more pages are present.
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // The modulo wraps the last page back to the first: with 4 pages, item 3 goes to
                // 0.
                int next = (getCurrentItem() + 1) % getAdapter().getCount();
                setCurrentItem(next, true);
            }
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        mAutoScroll = true;
        // Removing first keeps repeated calls from queueing several tasks, which would turn pages
        // more often than once per interval.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, INTERVAL);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Before startAutoScroll, touches never schedule the task.
        if (mAutoScroll) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mHandler.removeCallbacks(mScrollTask);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                mHandler.removeCallbacks(mScrollTask);
                mHandler.postDelayed(mScrollTask, INTERVAL);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
