/*
 * Adapts Glide to the ad SDK's ImageLoader interface, loading ad images either plainly or with
 * rounded corners.
 */
package com.ll.melbelix.pangolin.adconfig;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ll.melbelix.pangolin.searchAd.searchResultAd.RoundedCornersTransformation2;
import com.sdk.ad.base.api.ImageLoader;

public class GlideImageLoader implements ImageLoader {
    @Override
    public void loadImage(Context context, ImageView imageView, String uri) {
        Glide.with(context).load(uri).into(imageView);
    }

    /**
     * The radius is handed to RoundedCornersTransformation2 together with the context.
     */
    @Override
    public void loadImage(Context context, ImageView imageView, String uri, int radius) {
        Glide.with(context).load(uri).transform(new RoundedCornersTransformation2(context, radius)).into(imageView);
    }
}
