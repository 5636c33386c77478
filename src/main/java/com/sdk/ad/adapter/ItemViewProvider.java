/*
 * Gives ItemAdapter a view type for each position and creates row views for those types.
 */
package com.sdk.ad.adapter;

import android.view.View;

public interface ItemViewProvider<T> {

    int getCount();

    int getViewType(int position, T t);

    View createView(int viewType, T t);

}
