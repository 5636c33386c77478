/*
 * Clips the drawn image to a rounded rectangle with a 4dp corner radius. The clip path is rebuilt
 * on every size change and applied around the superclass drawing in onDraw.
 */
package com.ll.melbelix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Image view whose picture is clipped to rounded corners.
 */
public class RoundImageView extends AppCompatImageView {
    private static final float CORNER_RADIUS_DP = 4f;

    private final Path mClipPath = new Path();
    private final RectF mBounds = new RectF();
    private final float mRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The dp value converted to pixels, e.g. 12 px at density 3.
        mRadius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mBounds.set(0, 0, w, h);
        // Resetting first keeps the old outline from staying in the path alongside the new one.
        mClipPath.reset();
        mClipPath.addRoundRect(mBounds, mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restoreToCount limit the clip to this image's own drawing.
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
