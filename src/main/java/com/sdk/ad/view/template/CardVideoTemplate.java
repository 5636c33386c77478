/*
 * Card layout that hosts a media view created by the ad handler. bindViews makes the view with
 * createView(..., 1) and adds it to fill the media root, and bindData then passes that same view
 * to bindView, so bindViews has to run first.
 */
package com.sdk.ad.view.template;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.view.template.base.AppAdTemplate;

public class CardVideoTemplate extends AppAdTemplate {
    private View videoView;

    public CardVideoTemplate(Context context) {
        super(context);
    }

    public CardVideoTemplate(Context context, NativeAdHandler adManager, AdInteractionListener onAdInteractionListener) {
        super(context, adManager, onAdInteractionListener);
    }

    @Override
    protected int getLayoutId() {
        return ResIds.Layout.card3_video_layout;
    }

    @Override
    protected void bindViews(){
        super.bindViews();
        // Assigns the inherited container field to this layout's media root, so base code that
        // uses container sees this frame.
        container = (FrameLayout) findViewById(ResIds.Id.media_view_root);
        videoView = adManager.createView(getResContent(), 1);
        container.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void bindData(){
        super.bindData();
        adManager.bindView(videoView);
    }
}
