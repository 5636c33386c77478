/*
 * Callback contract that LayerManager drives: onAttached at registration, createView then
 * onViewCreated on first show, onShow and onHide around each display, and onDestroy2 on removal or
 * clearAll.
 */
package com.ll.melbelix.reader.layer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

public interface ReaderLayer {

    @Nullable
    View createView(@NonNull Context context, @NonNull ReaderLayerContainer container);

    void onViewCreated(@NonNull View view);

    void onAttached(@NonNull LayerManager manager);

    void onDestroy2();

    void onShow();

    void onHide();
}
