/*
 * Turns raw touches into a pull-down refresh. onInterceptTouchEvent and onTouchEvent start a drag
 * through canStartPull, then moveSpinner shifts the content and reports the offset to the header.
 * Each state change goes through setState, which also tells the header. On release, release()
 * either calls startRefresh or animates back to None. finishRefresh asks the header for a delay
 * before animating closed, and mKernel lets the header decide whether the content moves with the
 * pull.
 */
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.a.g;
import com.scwang.smartrefresh.layout.a.h;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.a.j;
import com.scwang.smartrefresh.layout.c.d;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Stand-in for SmartRefreshLayout (com.scwang.smartrefresh): a small pull-to-refresh layout. A downward pull made
 * while the content (the first child that is not a header) cannot scroll up moves the content down; released past
 * the header height it refreshes (state Refreshing, listener called) until {@link #finishRefresh()}, otherwise it
 * springs back. A child implementing the header interface is told about every step.
 */
public class SmartRefreshLayout extends ViewGroup implements j {
    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;
    private static final int DEFAULT_HEADER_HEIGHT_DP = 60;
    private static final int ANIMATION_DURATION = 300;

    private View mContent;
    private g mHeader;
    private d mRefreshListener;
    private RefreshState mState = RefreshState.None;

    private int mHeaderHeight;
    private boolean mHeaderInitialized;
    private boolean mTranslateContent = true;
    private int mSpinner;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    private final i mKernel = new i() {
        @NonNull
        @Override
        public j a() {
            return SmartRefreshLayout.this;
        }

        @Override
        public void b(@NonNull h internal, boolean translateContent) {
            if (internal == mHeader) {
                mTranslateContent = translateContent;
                if (!translateContent) {
                    // the header draws over the content that stays in place
                    mHeader.getView().bringToFront();
                }
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    @Override
    public void setOnRefreshListener(d listener) {
        mRefreshListener = listener;
    }

    @Override
    public void finishRefresh() {
        if (mState != RefreshState.Refreshing) {
            return;
        }
        int delay = mHeader != null ? mHeader.a(this, true) : 0;
        setState(RefreshState.RefreshFinish);
        postDelayed(() -> animateSpinner(0, () -> setState(RefreshState.None)), Math.max(0, delay));
    }

    @Override
    public void finishLoadMore() {
        // This layout shows no load-more footer: the content loads more by itself, so there is nothing to hide.
    }

    @Override
    public void q(boolean enabled) {
        setNestedScrollingEnabled(enabled);
    }

    private void findChildren() {
        mContent = null;
        mHeader = null;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            if (child instanceof g && mHeader == null) {
                mHeader = (g) child;
            } else if (mContent == null) {
                mContent = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        findChildren();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (mContent != null) {
            measureChild(mContent, widthMeasureSpec, heightMeasureSpec);
            width = resolveSize(mContent.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
            height = resolveSize(mContent.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        }
        if (mHeader != null) {
            View header = mHeader.getView();
            header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            LayoutParams lp = header.getLayoutParams();
            mHeaderHeight = lp != null && lp.height > 0 ? lp.height : header.getMinimumHeight();
        }
        if (mHeaderHeight <= 0) {
            mHeaderHeight = (int) (DEFAULT_HEADER_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mContent != null) {
            mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
        }
        if (mHeader != null) {
            View header = mHeader.getView();
            header.layout(left, top, left + header.getMeasuredWidth(), top + header.getMeasuredHeight());
            if (!mHeaderInitialized) {
                mHeaderInitialized = true;
                mHeader.a(mKernel, mHeaderHeight, getMaxDragHeight());
            }
        }
    }

    private int getMaxDragHeight() {
        return (int) (mHeaderHeight * MAX_DRAG_RATE);
    }

    private boolean canStartPull(MotionEvent ev) {
        if (!isEnabled() || mContent == null || mState != RefreshState.None) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        if (dy <= mTouchSlop || Math.abs(dy) <= Math.abs(dx)) {
            return false;
        }
        PointF touched = new PointF(mDownX - mContent.getLeft(), mDownY - mContent.getTop());
        return com.scwang.smartrefresh.layout.d.b.a(mContent, touched);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canStartPull(ev)) {
                    mDragging = true;
                    mDownY = ev.getY();
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                return isEnabled() && mState == RefreshState.None;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && canStartPull(ev)) {
                    mDragging = true;
                    mDownY = ev.getY();
                }
                if (mDragging) {
                    int offset = (int) Math.min(getMaxDragHeight(), Math.max(0, (ev.getY() - mDownY) * DRAG_RATE));
                    moveSpinner(offset, true);
                    setState(offset >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                    return true;
                }
                return false;
            default:
                return mDragging;
        }
    }

    /** Starts a refresh as a released pull does (header open, listener called); false while another state runs. */
    public boolean autoRefresh() {
        if (mState != RefreshState.None) {
            return false;
        }
        startRefresh();
        return true;
    }

    private void startRefresh() {
        setState(RefreshState.Refreshing);
        if (mHeader != null) {
            mHeader.a(this, mHeaderHeight, getMaxDragHeight());
        }
        animateSpinner(mHeaderHeight, null);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void release() {
        if (mState == RefreshState.ReleaseToRefresh) {
            startRefresh();
        } else {
            animateSpinner(0, () -> setState(RefreshState.None));
        }
    }

    private void setState(RefreshState state) {
        RefreshState oldState = mState;
        if (oldState == state) {
            return;
        }
        mState = state;
        if (mHeader != null) {
            mHeader.a(this, oldState, state);
        }
    }

    private void moveSpinner(int offset, boolean dragging) {
        mSpinner = offset;
        if (mContent != null && mTranslateContent) {
            mContent.setTranslationY(offset);
        }
        if (mHeader != null) {
            mHeader.a(dragging, offset * 1f / mHeaderHeight, offset, mHeaderHeight, getMaxDragHeight());
        }
    }

    private void animateSpinner(int target, Runnable onEnd) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(animation -> moveSpinner((Integer) animation.getAnimatedValue(), false));
        if (onEnd != null) {
            mAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        onEnd.run();
                    }
                }
            });
        }
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
