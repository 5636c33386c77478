/*
 * Draws the cover turn for PageAnimation: the page underneath stays fixed at the origin, and the
 * turning page is shifted so its right edge sits at the given x. A shadow strip SHADOW_WIDTH
 * pixels wide is drawn just right of that edge.
 */
package com.ll.melbelix.widget.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Page turn where the turning page slides over the page underneath, with a shadow along its
 * right edge.
 */
public class CoverPageAnim extends PageAnimation {

    private static final int SHADOW_WIDTH = 30;

    private GradientDrawable shadow;

    public CoverPageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
        shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0x66000000, 0x00000000});
        shadow.setGradientType(GradientDrawable.LINEAR_GRADIENT);
    }

    @Override
    protected void drawMove(Canvas canvas, Bitmap turning, Bitmap under, float edge) {
        canvas.drawBitmap(under, 0, 0, null);
        // With edge = viewWidth the turning page is drawn at 0 and covers the screen; at the
        // hidden edge 0 it lies entirely left of the screen.
        canvas.drawBitmap(turning, edge - viewWidth, 0, null);
        // At edge 0 no shadow is drawn, so no strip is left at the left border once the turning
        // page is gone.
        if (edge > 0 && edge < viewWidth) {
            shadow.setBounds((int) edge, 0, (int) edge + SHADOW_WIDTH, viewHeight);
            shadow.draw(canvas);
        }
    }

    @Override
    protected float getHiddenEdge() {
        return 0;
    }
}
