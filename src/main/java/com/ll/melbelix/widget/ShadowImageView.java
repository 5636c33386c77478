/*
 * Draws a white rectangle with a shadow layer behind the image, inside padding that leaves room
 * for the shadow. The constructor fixes the padding and scale type, replacing any padding given in
 * XML; onDraw paints the rectangle first and then the image over it.
 */
package com.ll.melbelix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Book cover image with a soft shadow around it; the padding leaves room for the shadow.
 */
public class ShadowImageView extends AppCompatImageView {
    private static final float SHADOW_RADIUS_DP = 3f;
    private static final int SHADOW_COLOR = 0x40000000;

    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mShadowRadius;

    public ShadowImageView(Context context) {
        this(context, null);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The 3dp radius converted to pixels.
        mShadowRadius = SHADOW_RADIUS_DP * getResources().getDisplayMetrics().density;
        mShadowPaint.setColor(Color.WHITE);
        // The shadow falls downward by half the blur radius, in black at alpha 0x40 (about a
        // quarter opacity).
        mShadowPaint.setShadowLayer(mShadowRadius, 0, mShadowRadius / 2, SHADOW_COLOR);
        // shadow layers are drawn by the software renderer
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Rounding up keeps the padding at least as wide as the blur radius, e.g. 3dp at density
        // 1.5 gives 4.5, so 5 px.
        int pad = (int) Math.ceil(mShadowRadius);
        setPadding(pad, pad, pad, pad);
        // FIT_XY stretches the image over the whole padded area, which is the area the white
        // rectangle covers.
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle matches the padded content area, so only its shadow shows around the
        // image.
        canvas.drawRect(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom(), mShadowPaint);
        super.onDraw(canvas);
    }
}
