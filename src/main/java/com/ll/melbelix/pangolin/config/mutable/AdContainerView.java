package com.ll.melbelix.pangolin.config.mutable;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ll.melbelix.pangolin.AdTemplate;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.widget.page.templates.view.ProgressListener;

/**
 * Page holder of one ad view. It caps the ad's height at the configured maximum (dp), hands the
 * page's progress on to the ad view, and clearAd() takes the ad view out again so that a pooled
 * ad view can be shown in another holder.
 */
public class AdContainerView extends FrameLayout implements ProgressListener {

    private final int position;
    private final double ratio;
    private final AdTemplate owner;
    private int maxAdHeight;
    @Nullable
    private View adView;

    public AdContainerView(@NonNull Context context, int position, double ratio, AdTemplate owner) {
        super(context);
        this.position = position;
        this.ratio = ratio;
        this.owner = owner;
    }

    /**
     * @param maxAdHeight in dp; 0 or less means no cap
     */
    public void setMaxAdHeight(int maxAdHeight) {
        this.maxAdHeight = maxAdHeight;
        requestLayout();
    }

    public void setAdView(@NonNull View view) {
        clearAd();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        adView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void clearAd() {
        if (adView != null) {
            removeView(adView);
            adView = null;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxAdHeight > 0) {
            int cap = DisplayUtils.dip2px(maxAdHeight);
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                cap = Math.min(cap, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(cap, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onProgress(int progress) {
        if (adView instanceof ProgressListener) {
            ((ProgressListener) adView).onProgress(progress);
        }
    }

    @Override
    public void onComplete() {
        if (adView instanceof ProgressListener) {
            ((ProgressListener) adView).onComplete();
        }
    }
}
