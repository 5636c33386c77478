/*
 * Glide bitmap transformation that redraws an image onto a same-size ARGB_8888 bitmap with rounded
 * corners. The constructor converts the dp radius to pixels once, using the system display
 * density. transform ignores the requested output size and hands off to roundCorners, which takes
 * a bitmap from Glide's pool or allocates one. getId puts the rounded pixel radius into Glide's
 * cache key, so images rounded by different amounts are cached separately.
 */
package com.ll.melbelix.pangolin.searchAd.searchResultAd;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RoundedCornersTransformation2 extends BitmapTransformation {

    /**
     * 值越高，圆角弧度越大
     */
    private float radius;

    public RoundedCornersTransformation2(Context context) {
        this(context, 4);
    }

    public RoundedCornersTransformation2(Context context, int dp) {
        super(context);
        // Example: 6 dp at a density of 3.0 gives an 18 px radius.
        radius = dp * Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return roundCorners(pool, toTransform);
    }

    private Bitmap roundCorners(BitmapPool pool, Bitmap source) {
        if (source == null) return null;
        // Reusing a pooled bitmap of matching size avoids a new allocation for every image.
        Bitmap bitmap = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        // If pool.get returns null, a new bitmap of the same size is created instead.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        // The rectangle drawn below matches the source size exactly, so the shader paints the
        // source pixel for pixel; CLAMP only matters outside its bounds.
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return bitmap;
    }

    @Override public String getId() {
        // With an 18 px radius the key is the class name followed by 18, so transformations with
        // equal rounded radii share cache entries.
        return getClass().getName() + Math.round(radius);
    }
}
