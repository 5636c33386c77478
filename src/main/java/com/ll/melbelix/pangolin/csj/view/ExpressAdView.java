package com.ll.melbelix.pangolin.csj.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * Holder of a rendered CSJ (pangolin) express ad view. It keeps the ad object for as long as its
 * view is shown; renderView() puts the express view into this holder (main thread).
 */
public class ExpressAdView extends FrameLayout {

    private final View expressView;
    private final TTNativeExpressAd expressAd;

    public ExpressAdView(@NonNull Context context, @NonNull View expressView, TTNativeExpressAd expressAd) {
        super(context);
        this.expressView = expressView;
        this.expressAd = expressAd;
    }

    public void renderView() {
        if (expressView.getParent() == this) {
            return;
        }
        if (expressView.getParent() instanceof ViewGroup) {
            ((ViewGroup) expressView.getParent()).removeView(expressView);
        }
        addView(expressView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
