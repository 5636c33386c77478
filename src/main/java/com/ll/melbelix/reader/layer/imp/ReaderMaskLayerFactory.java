/*
 * A reader layer that covers its container with a plain full-size View tinted by a fixed dim
 * color. It keeps no manager reference and its lifecycle callbacks do nothing, so it stays until
 * something else removes it.
 */
package com.ll.melbelix.reader.layer.imp;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.FrameLayout;

import com.ll.melbelix.reader.layer.LayerManager;
import com.ll.melbelix.reader.layer.ReaderLayer;
import com.ll.melbelix.reader.layer.ReaderLayerContainer;

public class ReaderMaskLayerFactory implements ReaderLayer {
    @Override
    public void onAttached(@NonNull LayerManager callback) {

    }

    @Override
    @Nullable
    public View createView(@NonNull Context context, @NonNull ReaderLayerContainer parent) {
        View view = new View(context);
        // FrameLayout params with MATCH_PARENT on both axes make the mask fill the container.
        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // With percent 30: scale is 0.375, alpha 67, red 128, green 116, blue 37.
        view.setBackgroundColor(dimColor(30));
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view) {
    }

    // Percent is clamped to [10, 80]; a higher value gives a more opaque, darker mask.
    @ColorInt
    private int dimColor(int percent) {
        int p;
        if (percent < 10) {
            p = 10;
        } else if (percent > 80) {
            p = 80;
        } else {
            p = percent;
        }
        // Scale runs from 0.125 at p=10 to 1.0 at p=80. The int casts truncate, so p=10 gives
        // argb(22,176,158,52) and p=80 gives argb(180,10,10,0).
        float scale = p / 80f;
        int alpha = (int) (180 * scale);
        int red = (int) (200 - 190 * scale);
        int green = (int) (180 - 170 * scale);
        int blue = (int) (60 - 60 * scale);
        return Color.argb(alpha, red, green, blue);
    }

    @Override
    public void onDestroy2() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {

    }
}
