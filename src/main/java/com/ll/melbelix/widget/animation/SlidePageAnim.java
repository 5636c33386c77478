/*
 * Implements the slide turn by drawing both pages offset by the same edge, so they move as one
 * strip. On a 1080-wide view at edge 300, the turning page spans -780..300 and the lower page
 * starts at 300.
 */
package com.ll.melbelix.widget.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Page turn where both pages slide side by side.
 */
public class SlidePageAnim extends PageAnimation {

    public SlidePageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
    }

    @Override
    protected void drawMove(Canvas canvas, Bitmap turning, Bitmap under, float edge) {
        canvas.drawBitmap(turning, edge - viewWidth, 0, null);
        canvas.drawBitmap(under, edge, 0, null);
    }

    @Override
    protected float getHiddenEdge() {
        return 0;
    }
}
