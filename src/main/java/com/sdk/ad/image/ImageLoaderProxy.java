/*
 * Static holder that forwards image loads to one ImageLoader set through setImageLoader. Until one
 * is set, both loadImage calls silently do nothing.
 */
package com.sdk.ad.image;

import android.content.Context;
import android.widget.ImageView;

import com.sdk.ad.base.api.ImageLoader;

public class ImageLoaderProxy {

    private static ImageLoader imageLoader;

    public static void setImageLoader(ImageLoader imageLoader) {
        ImageLoaderProxy.imageLoader = imageLoader;
    }

    public static void loadImage(Context context, ImageView imageView, String url) {
        // The field is read into a local once, so the null check and the call use the same loader
        // even if setImageLoader runs in between.
        ImageLoader loader = imageLoader;
        if (loader == null) {
            return;
        }
        loader.loadImage(context, imageView, url);
    }

    public static void loadImage(Context context, ImageView imageView, String url, int resIdOfDefaultImage) {
        ImageLoader loader = imageLoader;
        if (loader == null) {
            return;
        }
        loader.loadImage(context, imageView, url, resIdOfDefaultImage);
    }
}
