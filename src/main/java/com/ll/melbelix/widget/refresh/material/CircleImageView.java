package com.ll.melbelix.widget.refresh.material;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.view.ViewCompat;
import android.widget.ImageView;

/**
 * Round, slightly raised image view holding MaterialHeader's spinner; its background is a filled circle.
 */
public class CircleImageView extends ImageView {
    private static final float ELEVATION_DP = 4f;

    public CircleImageView(Context context, int color) {
        super(context);
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        ViewCompat.setElevation(this, ELEVATION_DP * getResources().getDisplayMetrics().density);
        ViewCompat.setBackground(this, circle);
    }

    /** Recolours the circle rather than replacing it with a square colour. */
    @Override
    public void setBackgroundColor(int color) {
        Drawable background = getBackground();
        if (background instanceof ShapeDrawable) {
            ((ShapeDrawable) background).getPaint().setColor(color);
            background.invalidateSelf();
        } else {
            super.setBackgroundColor(color);
        }
    }
}
