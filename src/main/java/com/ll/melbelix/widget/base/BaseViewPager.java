/*
 * Gates all of ViewPager's touch handling on mPagingEnabled. While the flag is false, both methods
 * return false without reaching the superclass, so drags are neither intercepted from the children
 * nor turned into page swipes.
 */
package com.ll.melbelix.widget.base;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping between pages can be turned off (pages still change through setCurrentItem).
 */
public class BaseViewPager extends ViewPager {
    private boolean mPagingEnabled = true;

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        mPagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so ViewPager gets no events at all while paging is off.
        return mPagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mPagingEnabled && super.onTouchEvent(ev);
    }
}
