/*
 * Holder contract for a SurfaceTexture: read or replace it, and register a SurfaceTextureListener.
 */
package com.ll.melbelix.widget.media;

import android.graphics.SurfaceTexture;

public interface SurfaceTextureHost {
    SurfaceTexture getSurfaceTexture();

    void setSurfaceTexture(SurfaceTexture st);

    void setSurfaceTextureListener(SurfaceTextureListener l);
}
