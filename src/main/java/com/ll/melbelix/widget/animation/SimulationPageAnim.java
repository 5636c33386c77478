package com.ll.melbelix.widget.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Paper-like page turn: the turning page folds back along a vertical line halfway between its
 * dragged edge and the right side of the screen. Left of its edge the page is seen as is,
 * between the edge and the fold its pale back is seen, and right of the fold the page underneath
 * shows, shaded next to the fold.
 */
public class SimulationPageAnim extends PageAnimation {

    private static final int SHADOW_WIDTH = 40;

    private Paint backPaint;
    private GradientDrawable foldShadow;
    private GradientDrawable backShadow;

    public SimulationPageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
        // The back of the page: the printed side shows through faintly.
        ColorMatrix cm = new ColorMatrix(new float[]{
                0.3f, 0, 0, 0, 170,
                0, 0.3f, 0, 0, 170,
                0, 0, 0.3f, 0, 170,
                0, 0, 0, 1, 0});
        backPaint = new Paint();
        backPaint.setColorFilter(new ColorMatrixColorFilter(cm));
        foldShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0x88000000, 0x00000000});
        backShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT,
                new int[]{0x44000000, 0x00000000});
    }

    @Override
    protected void drawMove(Canvas canvas, Bitmap turning, Bitmap under, float edge) {
        // The fold lies halfway between the dragged edge and the right side of the screen.
        float fold = (edge + viewWidth) / 2f;

        canvas.drawBitmap(under, 0, 0, null);

        if (fold <= 0) {
            return;
        }

        // The front of the turning page, up to the edge (or the fold, if the edge is past it).
        canvas.save();
        canvas.clipRect(0, 0, Math.min(edge, fold), viewHeight);
        canvas.drawBitmap(turning, 0, 0, null);
        canvas.restore();

        if (edge < fold) {
            // The back: the part right of the fold, mirrored over the fold line.
            canvas.save();
            canvas.clipRect(Math.max(edge, 0), 0, fold, viewHeight);
            canvas.scale(-1, 1, fold, 0);
            canvas.drawBitmap(turning, 0, 0, backPaint);
            canvas.restore();

            int backShadowLeft = (int) Math.max(fold - SHADOW_WIDTH, edge);
            backShadow.setBounds(backShadowLeft, 0, (int) fold, viewHeight);
            backShadow.draw(canvas);
        }

        if (fold < viewWidth) {
            foldShadow.setBounds((int) fold, 0, (int) fold + SHADOW_WIDTH, viewHeight);
            foldShadow.draw(canvas);
        }
    }

    @Override
    protected float getHiddenEdge() {
        return -viewWidth;
    }
}
