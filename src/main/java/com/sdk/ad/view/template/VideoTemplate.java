/*
 * Hosts a media view made by the ad handler inside the ad_video frame of a BaseTemplate layout.
 * bindViews creates the view with createView(..., 1) and adds it to fill the frame, and bindData
 * then passes that same view to bindView, so bindViews has to run first.
 */
package com.sdk.ad.view.template;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.view.template.base.BaseTemplate;

public class VideoTemplate extends BaseTemplate {
    private View videoView;

    public VideoTemplate(Context context) {
        super(context);
    }

    public VideoTemplate(Context context, NativeAdHandler adManager, AdInteractionListener onAdInteractionListener) {
        super(context, adManager, onAdInteractionListener);
    }

    @Override
    protected int getLayoutId() {
        return ResIds.Layout.ad_layout_video;
    }

    @Override
    protected void bindViews(){
        super.bindViews();
        // Assigns the inherited container field, so base code that uses container sees this frame.
        container = (FrameLayout) findViewById(ResIds.Id.ad_video);
        // A new media view is created and added each time bindViews runs.
        videoView = adManager.createView(getResContent(), 1);
        container.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void bindData(){
        super.bindData();
        adManager.bindView(videoView);
    }
}
