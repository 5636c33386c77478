package com.ll.melbelix.pangolin.csj.view;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.ll.melbelix.pangolin.torchfeed.model.FeedAdItem;

import java.util.List;

/**
 * CSJ (pangolin) feed ad on a reader page: the feed ad layout of the Torch view, filled from the
 * item's TTFeedAd and registered with the SDK for clicks.
 */
public class FeedAdView extends com.ll.melbelix.pangolin.torchfeed.view.FeedAdView {

    public FeedAdView(@NonNull Activity activity, @NonNull FeedAdItem ad) {
        super(activity, ad);
    }

    @Override
    protected void fillAd(@NonNull FeedAdItem ad, AppCompatTextView titleView, AppCompatTextView descView,
                          AppCompatImageView imageView, AppCompatTextView providerView, AppCompatButton actionButton1) {
        TTFeedAd feedAd = ad.getFeedAd();
        // Without a CSJ ad, the views keep whatever an earlier binding set.
        if (feedAd == null) {
            return;
        }
        titleView.setText(feedAd.getTitle());
        descView.setText(feedAd.getDescription());
        providerView.setText(feedAd.getSource());
        actionButton1.setText(feedAd.getButtonText());

        List<TTImage> images = feedAd.getImageList();
        if (images != null && !images.isEmpty() && images.get(0) != null) {
            imageView.setVisibility(VISIBLE);
            mediaView.setVisibility(GONE);
            Glide.with(getContext().getApplicationContext()).load(images.get(0).getImageUrl()).into(imageView);
        }

        feedAd.registerViewForInteraction(this, clickableViews, clickableViews, null);
    }
}
