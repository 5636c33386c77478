/*
 * A reader overlay that shows the guide layout and removes itself from its LayerManager on the
 * first tap anywhere on it. onAttached has to run before the view can be tapped, because the click
 * handler calls remove on the stored manager.
 */
package com.ll.melbelix.reader.layer.imp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.ll.melbelix.reader.layer.LayerManager;
import com.ll.melbelix.reader.layer.ReaderLayer;
import com.ll.melbelix.reader.layer.ReaderLayerContainer;
import com.qihoo.ftreade.R;

public class ReaderGuideLayer implements ReaderLayer {

    private LayerManager callback;

    @Override
    public void onAttached(@NonNull LayerManager callback) {
        this.callback = callback;
    }

    @Override
    @Nullable
    public View createView(@NonNull Context context, @NonNull ReaderLayerContainer parent) {
        // The parent is passed only so the layout params resolve. attachToRoot is false, so the
        // caller adds the returned view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_reader_guide, parent, false);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        // The listener goes on the root view, so a tap on any part of the guide dismisses it.
        view.setOnClickListener(this::onGuideClick);
    }

    private void onGuideClick(View v) {
        callback.remove(this);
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
