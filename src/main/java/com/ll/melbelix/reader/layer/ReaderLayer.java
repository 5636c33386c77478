package com.ll.melbelix.reader.layer;

import android.content.Context;
import android.support.annotation.af;
import android.support.annotation.ag;
import android.view.View;

public interface ReaderLayer {

    /**
     * May return null; LayerManager then skips onViewCreated but still calls onShow.
     */
    @ag
    View createView(@af Context context, @af ReaderLayerContainer container);

    void onViewCreated(@af View view);

    void onAttached(@af LayerManager manager);

    void onDestroy2();

    void onShow();

    void onHide();
}
