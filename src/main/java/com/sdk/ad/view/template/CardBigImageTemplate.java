/*
 * Card layout that adds the ad's first image under whatever AppAdTemplate binds. bindViews finds
 * the image after the base views, and bindData loads the first URL into it after the base data,
 * passing an extra argument of 10.
 */
package com.sdk.ad.view.template;

import android.content.Context;
import android.widget.ImageView;

import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.image.ImageLoaderProxy;
import com.sdk.ad.view.template.base.AppAdTemplate;

public class CardBigImageTemplate extends AppAdTemplate {
    private ImageView imageView;

    public CardBigImageTemplate(Context context) {
        super(context);
    }

    public CardBigImageTemplate(Context context, NativeAdHandler adManager, AdInteractionListener onAdInteractionListener) {
        super(context, adManager, onAdInteractionListener);
    }

    @Override
    protected int getLayoutId() {
        return ResIds.Layout.card3_big_img_layout;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        imageView = (ImageView) findViewById(ResIds.Id.gdt_item_ad_single_image);
    }

    @Override
    protected void bindData(){
        super.bindData();
        // Requires at least one image URL, since get(0) on an empty list throws.
        String picUrl = (String) adManager.getAdInfo().getImageUrls().get(0);
        ImageLoaderProxy.loadImage(getResContent(), imageView, picUrl, 10);
    }
}
