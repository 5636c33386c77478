package com.ll.melbelix.widget.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Page turn without animation: the old page stays until the finger is lifted, then the new one
 * is shown at once.
 */
public class NonePageAnim extends PageAnimation {

    public NonePageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
    }

    @Override
    protected void drawMove(Canvas canvas, Bitmap turning, Bitmap under, float edge) {
        // The page shown before the turn is the turning one for NEXT and the lower one for PRE.
        canvas.drawBitmap(direction == Direction.NEXT ? turning : under, 0, 0, null);
    }

    @Override
    protected float getHiddenEdge() {
        return 0;
    }

    @Override
    public void startAnim() {
        super.startAnim();
        abortAnim();
    }
}
