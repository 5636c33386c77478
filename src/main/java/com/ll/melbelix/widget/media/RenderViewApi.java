/*
 * Contract for a view that shows video. It takes the same facts as AspectRatioMeasurer (size,
 * sample ratio, rotation, ASPECT_ mode) and gives its drawing target as a RenderHolder to
 * registered RenderCallbacks on surface creation, change and destruction.
 */
package com.ll.melbelix.widget.media;

import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

/**
 * 视图渲染接口
 */
public interface RenderViewApi {

    /**
     * Mode values read by AspectRatioMeasurer.doMeasure; ASPECT_MATCH_PARENT skips all ratio
     * handling there.
     */
    int ASPECT_FIT = 0;
    int ASPECT_FILL_PARENT = 1;
    int ASPECT_WRAP_CONTENT = 2;
    int ASPECT_MATCH_PARENT = 3;
    int ASPECT_16_9 = 4;
    int ASPECT_4_3 = 5;

    View getView();

    void addRenderCallback(@NonNull RenderCallback callback);

    void removeRenderCallback(@NonNull RenderCallback callback);

    void setVideoSize(int videoWidth, int videoHeight);

    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);

    void setVideoRotation(int degree);

    void setAspectRatio(int aspectRatio);


    boolean shouldWaitForResize();

    /**
     * The SurfaceTexture, Surface and SurfaceHolder getters are each nullable, so callers check
     * which target is present.
     */
    interface RenderHolder {
        @Nullable
        SurfaceTexture getSurfaceTexture();

        void setMediaPlayer(MediaPlayerApi player);

        @Nullable
        Surface getSurface();

        @NonNull
        RenderViewApi getRenderView();

        @Nullable
        SurfaceHolder getSurfaceHolder();
    }

    interface RenderCallback {

        void onSurfaceCreated(@NonNull RenderHolder holder, int width, int height);

        void onSurfaceChanged(@NonNull RenderHolder holder, int format, int width, int height);

        void onSurfaceDestroyed(@NonNull RenderHolder holder);
    }
}
