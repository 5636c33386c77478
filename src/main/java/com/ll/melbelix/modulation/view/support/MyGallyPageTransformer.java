package com.ll.melbelix.modulation.view.support;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Gallery look for the banner pager: the centred page is full size, side pages shrink.
 */
public class MyGallyPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(Math.abs(position), 1f);
        float scale = 1f - (1f - MIN_SCALE) * offset;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
