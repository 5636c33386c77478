/*
 * Item-view holder with no RecyclerView dependency: createView builds the view, getViewHolder
 * wraps it in a WrappedViewHolder for RecyclerView, and bindData records the position before
 * delegating. Subclasses supply view creation, setup, binding and click handling.
 */
package com.ll.melbelix.ui.base.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public abstract class AbsViewHolder<T> {

    private static final String TAG = "AbsViewHolder";

    public View itemView;
    protected int position;
    private WrappedViewHolder<T> originalHolder;

    /**
     * Runs onCreateView then initView; a Throwable from either is logged and the view becomes
     * whatever buildErrorView returns, a blank View by default.
     */
    public final View createView(ViewGroup parent) {
        try {
            itemView = onCreateView(parent);
            initView();
        } catch (Throwable t) {
            String msg = "Create item view error: " + t;
            Log.e(TAG, msg);
            itemView = buildErrorView(parent.getContext(), msg);
        }
        return itemView;
    }

    protected abstract View onCreateView(ViewGroup parent);

    protected View buildErrorView(Context context, String msg) {
        View v = new View(context);
        return v;
    }

    protected abstract void initView();

    protected <V extends View> V findViewById(int id) {
        if (itemView != null) {
            return itemView.findViewById(id);
        }
        return null;
    }

    public final void bindData(T item, int pos) {
        position = pos;
        onBindData(item, pos);
    }

    protected abstract void onBindData(T item, int pos);

    public final void performClick(int pos) {
        onClick(pos);
    }

    protected abstract void onClick(int pos);

    public void onViewAttachedToWindow(T item){}

    public void onViewDetachedFromWindow(T item){}

    /**
     * Must run after createView, because the wrapper passes itemView to RecyclerView.ViewHolder,
     * which rejects null. getAdapterPosition and getLayoutPosition need this call first.
     */
    public WrappedViewHolder<T> getViewHolder(){
        if (originalHolder == null) {
            originalHolder = new WrappedViewHolder<>(this);
        }

        return originalHolder;
    }

    public final int getAdapterPosition() {
        return originalHolder.getAdapterPosition();
    }

    public final int getLayoutPosition() {
        return originalHolder.getLayoutPosition();
    }

    /**
     * Position from the last bindData, which can lag behind the adapter position until the item is
     * rebound.
     */
    public final int getPosition() {
        return position;
    }
}
