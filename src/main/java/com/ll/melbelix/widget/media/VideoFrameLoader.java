/*
 * Grabs one video frame on an AsyncTask worker thread with MediaMetadataRetriever and runs it
 * through any Glide Transformations using Glide's bitmap pool. On the main thread it puts the
 * frame into the ImageView and hands it to the listener. Execute the task with a path and an
 * optional frame-time string. setFilters and setOnBitmapListener return this for chaining, and
 * their fields are read while the task runs, so set them before execute. Any failure ends with a
 * null bitmap being delivered.
 */
package com.ll.melbelix.widget.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.ll.melbelix.utils.LogUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 视频帧图片加载器
 */
public class VideoFrameLoader extends AsyncTask<String, Void, Bitmap> {
    /**
     * Weak, so a pending task does not keep a detached ImageView reachable; delivery skips the
     * view once it is gone.
     */
    private final Reference<ImageView> imageViewRef;

    private final BitmapPool bitmapPool;
    private OnBitmapListener listener;
    private Transformation<Bitmap>[] filters;

    public VideoFrameLoader(@NonNull ImageView imageView) {
        this.imageViewRef = new WeakReference<>(imageView);
        this.bitmapPool = Glide.get(imageView.getContext()).getBitmapPool();
    }

    public VideoFrameLoader setFilters(Transformation<Bitmap>... filters) {
        this.filters = filters;
        return this;
    }

    public VideoFrameLoader setOnBitmapListener(OnBitmapListener l) {
        listener = l;
        return this;
    }

    protected Bitmap extractFrame(String... params) {
        try {
            if (params != null && params.length > 0) {
                String videoPath = params[0];
                // A negative time lets getFrameAtTime pick a representative frame. params[1] is
                // read as microseconds, so "5000000" asks for a frame near 5 s, and an unparsable
                // value is logged and keeps -1.
                long frame = -1;
                if (params.length > 1) {
                    try {
                        frame = Long.parseLong(params[1]);
                    } catch (NumberFormatException e) {
                        LogUtils.error(e);
                    }
                }
                if (!TextUtils.isEmpty(videoPath)) {
                    MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
                    Bitmap bitmap;
                    try {
                        mediaMetadataRetriever.setDataSource(videoPath, new HashMap());
                        bitmap = mediaMetadataRetriever.getFrameAtTime(frame);
                    } finally {
                        mediaMetadataRetriever.release();
                    }
                    // A null frame makes obtain return null, so the later get() throws and the
                    // outer catch turns it into a null result.
                    Resource<Bitmap> result = BitmapResource.obtain(bitmap, bitmapPool);
                    if (filters != null) {
                        for (Transformation<Bitmap> filter : filters) {
                            // Each filter receives the previous filter's output, in array order.
                            // Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, so no resize is
                            // requested.
                            result = filter.transform(result, Integer.MIN_VALUE, Integer.MIN_VALUE);
                        }
                    }
                    return result.get();
                }
            }
        } catch (Exception e) {
            LogUtils.error(e);
        }
        return null;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        return extractFrame(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        deliverResult(result);
    }

    /**
     * The listener is called whether or not the view survived, and also with null after a failure;
     * a null bitmap clears the view's image.
     */
    protected void deliverResult(Bitmap bitmap) {
        ImageView imageView = imageViewRef.get();
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        if (listener != null) {
            listener.onBitmapReady(bitmap);
        }
    }

    public interface OnBitmapListener {
        void onBitmapReady(Bitmap bitmap);
    }

    public static void noOp() {
    }
}
