package com.ll.melbelix.reader.layer;

import android.content.Context;
import android.support.annotation.af;
import android.support.annotation.ag;
import android.support.annotation.ak;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Plain FrameLayout that LayerManager uses as the parent for layer views and keeps in a HashSet.
 */
public class ReaderLayerContainer extends FrameLayout {

    public ReaderLayerContainer(@af Context context) {
        super(context);
    }

    public ReaderLayerContainer(@af Context context, @ag AttributeSet attrs) {
        super(context, attrs);
    }

    public ReaderLayerContainer(@af Context context, @ag AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @ak(b = 21)
    public ReaderLayerContainer(@af Context context, @ag AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Both keep View's identity semantics, so each container object is held once in LayerManager's
     * set.
     */
    @Override
    public boolean equals(@ag Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
