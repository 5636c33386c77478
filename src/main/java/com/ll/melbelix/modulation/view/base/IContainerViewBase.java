package com.ll.melbelix.modulation.view.base;

import android.content.Context;
import android.view.View;

/**
 * A non-recycled container: builds its own view and binds one template to it.
 */
public interface IContainerViewBase<T> {
    void onClick();

    void onBind(T item, Context context);

    View createItemView(Context context);

    void initView();
}
