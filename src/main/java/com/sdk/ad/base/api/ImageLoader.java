/*
 * Loads an image from a URL into an ImageView; one overload also takes an int resource, res.
 */
package com.sdk.ad.base.api;

import android.content.Context;
import android.widget.ImageView;

/**
 * 类描述：图片加载器封装接口
 * <p>
 */

public interface ImageLoader {

    void loadImage(Context context, ImageView view, String url, int res);

    void loadImage(Context context, ImageView view, String url);

}
