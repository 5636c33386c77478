/*
 * A single callback that receives the SurfaceTexture reported as updated.
 */
package com.ll.melbelix.widget.media;

import android.graphics.SurfaceTexture;

public interface SurfaceTextureListener {
    void onSurfaceTextureUpdated(SurfaceTexture surface);
}
