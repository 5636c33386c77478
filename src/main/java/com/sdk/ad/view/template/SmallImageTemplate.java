/*
 * Reuses the big-image binding with its own layout and a fixed image width of 108dp, so the height
 * is that width scaled by the picture's ratio; for example, density 2 gives a width of 216px.
 */
package com.sdk.ad.view.template;

import android.content.Context;

import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.util.DisplayUtils;

/**
 * 小图模板
 */
public class SmallImageTemplate extends BigImageTemplate {
    public SmallImageTemplate(Context context) {
        super(context);
    }

    public SmallImageTemplate(Context context, NativeAdHandler adManager, AdInteractionListener onAdInteractionListener) {
        super(context, adManager, onAdInteractionListener);
    }

    @Override
    protected int getLayoutId() {
        return ResIds.Layout.ad_layout_small_img;
    }

    @Override
    protected int getImageWidth() {
        double d = DisplayUtils.getScreenDensity();
        double dimension = 108;
        return (int) (d * dimension);
    }
}
