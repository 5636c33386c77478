/*
 * Contract for an item: create its view, bind data with payloads, track position changes and
 * release.
 */
package com.ll.melbelix.ui.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface ItemCallback<T> {

    void bindData(T item, int position, List<Object> payloads);
    View createView(ViewGroup parent);
    void onPositionChanged(int position);
    void release();

}
