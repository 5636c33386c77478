/*
 * Shows an ad as a row of three images. Each image view gets a width of one third of the screen
 * side running across it minus 36dp, and a height of 3/4 of that width. With at least three URLs
 * the first three are loaded. With fewer URLs all three views show one solid placeholder bitmap
 * instead, and their heights are recomputed from the bitmap's 182:136 shape. The placeholder is
 * created on first need and then kept for this instance.
 */
package com.sdk.ad.view.template;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sdk.ad.base.api.NativeAdHandler;
import com.sdk.ad.base.listener.AdInteractionListener;
import com.sdk.ad.base.util.DisplayUtils;
import com.sdk.ad.image.ImageLoaderProxy;
import com.sdk.ad.view.template.base.BaseTemplate;

import java.util.ArrayList;

public class MultiImageTemplate extends BaseTemplate {
    /**
     * Only the ratio of these sizes matters, because setPlaceholder derives view heights from it.
     */
    private static final int BITMAP_WIDTH = 182;
    private static final int BITMAP_HEIGHT = 136;
    /**
     * Height is RATIO_VALUE/RATIO_BASE of the width, that is 3:4.
     */
    private static final int RATIO_BASE = 200;
    private static final int RATIO_VALUE = 150;

    protected Bitmap placeholderBitmap;
    private ArrayList<ImageView> imageViews;

    public MultiImageTemplate(Context context) {
        super(context);
    }

    public MultiImageTemplate(Context context, NativeAdHandler adManager, AdInteractionListener onAdInteractionListener) {
        super(context, adManager, onAdInteractionListener);
    }

    @Override
    protected int getLayoutId() {
        return ResIds.Layout.ad_layout_multiple_image;
    }

    @Override
    protected int getImageWidth() {
        // 2 matches Configuration.ORIENTATION_LANDSCAPE, the constant BigImageTemplate compares
        // against.
        double maxWidth = (double) (DisplayUtils.getOrientation() == 2
                ? DisplayUtils.getScreenLongSide() : DisplayUtils.getScreenShortSide());
        double d4 = DisplayUtils.getScreenDensity();
        double deviceWidthPixels = maxWidth - d4 * 36.0d;
        // For a 1080px side at density 3: (1080 - 108) / 3 = 324.
        return (int) (deviceWidthPixels / 3.0d);
    }

    @Override
    protected void bindViews() {
        super.bindViews();
        imageViews = new ArrayList<>();
        imageViews.add((ImageView) findViewById(ResIds.Id.ad_image_one));
        imageViews.add((ImageView) findViewById(ResIds.Id.ad_image_two));
        imageViews.add((ImageView) findViewById(ResIds.Id.ad_image_three));
    }

    @Override
    protected void bindData() {
        super.bindData();
        int w = getImageWidth();

        for (ImageView imageView : imageViews) {
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            // With width 324 the height is 324 * 150 / 200 = 243.
            int h = w * RATIO_VALUE / RATIO_BASE;
            lp.height = h;
            imageView.setLayoutParams(lp);
        }

        // With fewer than three URLs no image is loaded, and setPlaceholder replaces the heights
        // set above, for example 324 * 136 / 182 = 242.
        if (adManager.getAdInfo().getImageUrls().size() < 3) {
            for (int i = 0; i < imageViews.size(); i++) {
                setPlaceholder(imageViews.get(i), w);
            }
        } else {
            // Bounded by both sizes, so any URLs past the third are ignored.
            for (int i = 0; i < adManager.getAdInfo().getImageUrls().size() && i < imageViews.size(); i++) {
                String picUrl = (String) adManager.getAdInfo().getImageUrls().get(i);
                ImageLoaderProxy.loadImage(getResContent(), imageViews.get(i), picUrl);
            }
        }
    }

    private void setPlaceholder(ImageView imageView, int maxWidth) {
        // Created once per instance and shared by all three views and by later binds.
        if (placeholderBitmap == null) {
            placeholderBitmap = Bitmap.createBitmap(BITMAP_WIDTH, BITMAP_HEIGHT, Bitmap.Config.ARGB_8888);
            placeholderBitmap.eraseColor(Color.parseColor("#f8f8fa"));
        }
        Bitmap bitmap = placeholderBitmap;
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        int height = maxWidth * bitmap.getHeight() / bitmap.getWidth();
        layoutParams.height = height;
        imageView.setLayoutParams(layoutParams);
        imageView.setImageBitmap(bitmap);
    }
}
