/*
 * Wraps an activity's window content in a FrameLayout whose ViewDragHelper lets the user drag that
 * content right from the left edge. attachToActivity must run first: it moves the decor view's
 * first child into this layout and sets mContentView and mActivity, which the drag callback and
 * the finish logic read. Touches go to the helper, and a release settles the content at 0 or at
 * the full width. computeScroll drives that settle frame by frame and finishes the activity, with
 * no transition, once the content rests at or past the width; scrollToFinishActivity starts the
 * same slide from code.
 */
package com.ll.melbelix.widget.swipeback;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds an activity's content and lets it be dragged to the right from the left edge; released
 * past a third of the width (or flung) it slides out and the activity finishes.
 */
public class SwipeBackLayout extends FrameLayout {

    private final ViewDragHelper mDragHelper;
    private Activity mActivity;
    private View mContentView;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new DragCallback());
        // Only the left edge is tracked, and tryCaptureView refuses every child, so a drag can
        // begin only through onEdgeDragStarted.
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * Moves the activity's decor content into this layout.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        // The child is removed from the decor before addView because a View can have only one
        // parent, and adding one that is still attached throws.
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        // This layout then becomes the decor's child, sitting between the window and the original
        // content.
        decor.addView(this);
    }

    /**
     * Slides the content out to the right and finishes the activity.
     */
    public void scrollToFinishActivity() {
        // Before attachToActivity there is no view to slide, so the activity just finishes.
        if (mContentView == null) {
            finishActivity();
            return;
        }
        // smoothSlideViewTo returns true only when there is distance to cover; computeScroll then
        // animates and finishes at the end, otherwise the content is already off screen and the
        // activity finishes here.
        if (mDragHelper.smoothSlideViewTo(mContentView, getWidth(), 0)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            finishActivity();
        }
    }

    private void finishActivity() {
        if (mActivity != null && !mActivity.isFinishing()) {
            mActivity.finish();
            // Passing 0, 0 drops the exit animation, since the content has already slid out.
            mActivity.overridePendingTransition(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mDragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout, which the helper
        // needs to track the drag.
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) moves the captured view one step and reports whether settling
        // goes on, and each step posts the next frame.
        if (mDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else if (mContentView != null && mContentView.getLeft() >= getWidth() && getWidth() > 0) {
            finishActivity();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return false;
        }

        @Override
        public void onEdgeDragStarted(int edgeFlags, int pointerId) {
            if (mContentView != null) {
                mDragHelper.captureChildView(mContentView, pointerId);
            }
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Keeps left within [0, width], so the content never moves left of its place or past
            // fully off screen; for width 1080, left 1200 gives 1080 and left -30 gives 0.
            return Math.max(0, Math.min(left, getWidth()));
        }

        @Override
        public int getViewHorizontalDragRange(@NonNull View child) {
            // A non-zero range lets the helper treat horizontal movement as a drag when deciding
            // to intercept.
            return getWidth();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // Any rightward fling closes; otherwise the content must be past a third of the width,
            // so for width 1080 left must exceed 360. Because of the ||, a position past a third
            // closes even with a leftward fling.
            boolean close = xvel > 0 || releasedChild.getLeft() > getWidth() / 3;
            mDragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
            // settleCapturedViewAt only starts the settle; the invalidate brings computeScroll,
            // which animates it.
            invalidate();
        }
    }
}
