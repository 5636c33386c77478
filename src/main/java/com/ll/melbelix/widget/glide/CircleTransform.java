package com.ll.melbelix.widget.glide;

import android.content.Context;

import com.ll.melbelix.widget.image.CircleCrop;

/**
 * Circle-crop transformation under the name the tip list uses; same as {@link CircleCrop}.
 */
public class CircleTransform extends CircleCrop {

    public CircleTransform(Context context) {
        super(context);
    }
}
