/*
 * Shows one large ad image whose height keeps the ad picture's aspect ratio at a width taken from
 * the screen. getImageWidth gives the screen side that runs across the view, minus 30dp. bindData
 * loads the first image URL and sets the height from that width, which SmallImageTemplate reuses
 * by overriding only the width and layout.
 */
package com.sdk.ad.view.template;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.util.DisplayUtils;
import com.sdk.ad.image.ImageLoaderProxy;
import com.sdk.ad.view.template.base.BaseTemplate;

/**
 * 大图模板
 */
public class BigImageTemplate extends BaseTemplate {
    private ImageView imageView;

    public BigImageTemplate(Context context) {
        super(context);
    }

    public BigImageTemplate(Context context, NativeAdHandler adManager, AdInteractionListener onAdInteractionListener) {
        super(context, adManager, onAdInteractionListener);
    }

    @Override
    protected int getLayoutId() {
        return ResIds.Layout.ad_layout_big_image;
    }

    @Override
    protected int getImageWidth() {
        // 30 is scaled by the density, so 30dp is taken off; for example, a 1080px short side at
        // density 3 gives 1080 - 90 = 990.
        double density = 30;
        double w = DisplayUtils.getOrientation() == Configuration.ORIENTATION_LANDSCAPE ? DisplayUtils.getScreenLongSide() : DisplayUtils.getScreenShortSide();
        double d = DisplayUtils.getScreenDensity();
        double maxWidth = (w - (density * d));
        return (int) maxWidth;
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        imageView = (ImageView) findViewById(ResIds.Id.ad_image);
    }

    @Override
    protected void bindData() {
        super.bindData();
        // Uses the first URL only; an empty list makes get(0) throw.
        String picUrl = (String) adManager.getAdInfo().getImageUrls().get(0);
        ImageLoaderProxy.loadImage(getResContent(), imageView, picUrl);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        int maxWidth = getImageWidth();
        int w = adManager.getAdInfo().getPicWidth();
        int h = adManager.getAdInfo().getPicHeight();
        // For a 1280x720 picture and width 990 the height is 990 * 720 / 1280 = 556 after integer
        // truncation. When the picture width is 0 or less, the raw picture height is used
        // unchanged.
        if (w > 0) {
            h = maxWidth * h / w;
        }
        layoutParams.height = h;
        imageView.setLayoutParams(layoutParams);
    }
}
