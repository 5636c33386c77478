/*
 * Draws a filled circle centred in the view, shrinking it and adding an outer ring when selected.
 * setColor sets the fill and the state together, setSelect only the state, and both trigger a
 * redraw.
 */
package com.ll.melbelix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round colour swatch (reader background choice); the selected one gets a ring around it.
 */
public class RoundSelectView extends View {
    private static final float RING_WIDTH_DP = 2f;
    /**
     * An opaque colour in ARGB form.
     */
    private static final int RING_COLOR = 0xffff7a3c;

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mSelected;

    public RoundSelectView(Context context) {
        this(context, null);
    }

    public RoundSelectView(Context context, AttributeSet attrs) {
        // Only this constructor configures the ring; the one-argument constructor reaches it
        // through this(...).
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(RING_WIDTH_DP * getResources().getDisplayMetrics().density);
        mRingPaint.setColor(RING_COLOR);
    }

    public void setColor(@ColorInt int color, boolean selected) {
        mFillPaint.setColor(color);
        mSelected = selected;
        invalidate();
    }

    public void setSelect(boolean selected) {
        mSelected = selected;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float ring = mRingPaint.getStrokeWidth();
        // The radius leaves one ring width of margin. Example: a 48 x 48 px view at density 2
        // gives a 4 px ring and radius 24 - 4 = 20; when selected, the fill radius is 16 and the
        // stroke centred on 20 spans 18 to 22, leaving a 2 px gap.
        float radius = Math.min(cx, cy) - ring;
        canvas.drawCircle(cx, cy, mSelected ? radius - ring : radius, mFillPaint);
        if (mSelected) {
            canvas.drawCircle(cx, cy, radius, mRingPaint);
        }
    }
}
