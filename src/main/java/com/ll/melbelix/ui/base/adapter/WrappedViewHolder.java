/*
 * Wraps an AbsViewHolder as a RecyclerView.ViewHolder over its itemView, which must already exist;
 * getHolder unwraps it in adapter callbacks.
 */
package com.ll.melbelix.ui.base.adapter;

import android.support.v7.widget.RecyclerView;

public class WrappedViewHolder<T> extends RecyclerView.ViewHolder {

    private AbsViewHolder<T> holder;

    public WrappedViewHolder(AbsViewHolder<T> originalHolder) {
        super(originalHolder.itemView);
        holder = originalHolder;
    }

    public AbsViewHolder<T> getHolder() {
        return holder;
    }
}
