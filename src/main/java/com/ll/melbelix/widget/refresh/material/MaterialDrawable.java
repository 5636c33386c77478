package com.ll.melbelix.widget.refresh.material;

import android.support.v4.widget.CircularProgressDrawable;
import android.view.View;

/**
 * Material progress spinner (arc with an optional arrow) drawn inside the pull-to-refresh circle of MaterialHeader.
 */
public class MaterialDrawable extends CircularProgressDrawable {

    public MaterialDrawable(View parent) {
        super(parent.getContext());
        setStyle(DEFAULT);
    }

    public void showArrow(boolean show) {
        setArrowEnabled(show);
    }

    /**
     * Size of the spinner: 0 = large (56dp circle), 1 = small (40dp circle), as MaterialHeader's STYLE_DEFAULT /
     * STYLE_SMALL.
     */
    public void updateSizes(int size) {
        setStyle(size == 0 ? LARGE : DEFAULT);
    }
}
