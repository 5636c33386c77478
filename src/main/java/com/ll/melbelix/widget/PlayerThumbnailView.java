/*
 * Image view that spins while playback runs and draws a progress arc along its edge. showPlaying
 * creates a single endless rotation animator on its first call and resumes it on later ones;
 * showPaused pauses it. Detaching cancels and drops the animator, so the next showPlaying starts a
 * new one from angle 0. setProgress clamps the value and redraws, and onDraw paints the arc over
 * the image.
 */
package com.ll.melbelix.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

/**
 * Cover thumbnail of the storytelling player's floating window: the cover turns while playing,
 * stops when paused, and a ring around it shows the listening progress (0..1).
 */
public class PlayerThumbnailView extends AppCompatImageView {

    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private float mProgress;
    private ObjectAnimator mRotation;

    public PlayerThumbnailView(Context context) {
        this(context, null);
    }

    public PlayerThumbnailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerThumbnailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        // A 4dp stroke converted to pixels for the screen density.
        mProgressPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        mProgressPaint.setColor(Color.parseColor("#F84646"));
    }

    public void showPlaying() {
        if (mRotation == null) {
            // It animates the view's own rotation property, so the whole view turns, arc included:
            // one full turn every 10000 ms at constant speed, repeated without end.
            mRotation = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            mRotation.setDuration(10000);
            mRotation.setInterpolator(new LinearInterpolator());
            mRotation.setRepeatCount(ValueAnimator.INFINITE);
            mRotation.start();
        } else {
            // resume continues from the angle where showPaused stopped.
            mRotation.resume();
        }
    }

    public void showPaused() {
        if (mRotation != null) {
            mRotation.pause();
        }
    }

    public void setProgress(float progress) {
        // Out-of-range values are clamped, e.g. 1.3 becomes 1 and -0.2 becomes 0.
        mProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mRotation != null) {
            // Dropping the reference makes the next showPlaying build and start a fresh animator
            // instead of resuming a cancelled one.
            mRotation.cancel();
            mRotation = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke keeps the whole stroke width inside the view's bounds.
        float half = mProgressPaint.getStrokeWidth() / 2;
        mArcRect.set(half, half, getWidth() - half, getHeight() - half);
        // The sweep starts at -90 degrees (the top) and runs clockwise; progress 0.25 sweeps 90
        // degrees, ending at the right side.
        canvas.drawArc(mArcRect, -90, 360 * mProgress, false, mProgressPaint);
    }
}
