/*
 * Ad layout with a title, a description and an image. bindViews does not call the base version and
 * instead points the inherited titleView, downloadView and deleteButton at this layout's own ids.
 * bindData runs the base binding, then sets the title and description text and loads the first
 * image URL.
 */
package com.sdk.ad.view.template;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.listener.LifecycleCallback;
import com.sdk.ad.image.ImageLoaderProxy;
import com.sdk.ad.view.template.base.BaseTemplate;

/**
 * 文字+图片模板
 */
public class TextImageTemplate extends BaseTemplate implements LifecycleCallback {
    private TextView descView;
    private ImageView imageView;             //广告图像

    public TextImageTemplate(Context context) {
        super(context);
    }

    public TextImageTemplate(Context context, NativeAdHandler adManager, AdInteractionListener onAdInteractionListener) {
        super(context, adManager, onAdInteractionListener);
    }

    @Override
    protected int getLayoutId() {
        return ResIds.Layout.ad_layout_1;
    }

    @Override
    protected void bindViews() {
        // Assigning the inherited fields here means any base code that reads them works on this
        // layout's views.
        titleView = (TextView) findViewById(ResIds.Id.ad_layout_1_title);
        descView = (TextView) findViewById(ResIds.Id.ad_layout_1_desc);
        imageView = (ImageView) findViewById(ResIds.Id.ad_layout_1_image);
        downloadView = (TextView) findViewById(ResIds.Id.ad_layout_1_creative);
        deleteButton = (ImageView) findViewById(ResIds.Id.ad_layout_1_dislike);
    }

    @Override
    protected void bindData() {
        super.bindData();
        titleView.setText(adManager.getAdInfo().getTitle());
        descView.setText(adManager.getAdInfo().getDescription());
        // Requires at least one image URL, since get(0) on an empty list throws.
        String picUrl = (String) adManager.getAdInfo().getImageUrls().get(0);
        ImageLoaderProxy.loadImage(getResContent(), imageView, picUrl);
    }

    @Override
    protected boolean isPaddingEnabled() {
        // Opts this template out of the base template's padding.
        return false;
    }
}
