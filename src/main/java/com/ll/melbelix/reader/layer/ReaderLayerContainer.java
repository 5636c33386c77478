/*
 * A FrameLayout that holds the views LayerManager adds; its constructors only forward to the
 * framework ones.
 */
package com.ll.melbelix.reader.layer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ReaderLayerContainer extends FrameLayout {

    public ReaderLayerContainer(@NonNull Context context) {
        super(context);
    }

    public ReaderLayerContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderLayerContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Usable only on API 21 and above, where the four-argument FrameLayout constructor exists.
     */
    @RequiresApi(api = 21)
    public ReaderLayerContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Keeps Object identity, so the HashSet in LayerManager holds each container instance once,
     * however often it is registered.
     */
    @Override
    public boolean equals(@Nullable Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
