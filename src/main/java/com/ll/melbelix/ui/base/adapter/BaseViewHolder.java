/*
 * Layout-based holder: createView reaches onCreateItemView, which inflates getItemLayoutId into
 * the parent, and bindData reaches onBind, so subclasses give only a layout id and a bind method;
 * clicks default to nothing.
 */
package com.ll.melbelix.ui.base.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseViewHolder<T> extends AbsViewHolder<T>{

    public View createItemView(ViewGroup parent) {
        View v = createView(parent);
        return v;
    }

    public abstract void onBind(T item, int pos);

    @Override
    protected View onCreateView(ViewGroup parent) {
        View v = onCreateItemView(parent);
        return v;
    }

    /**
     * Inflates with attachToRoot false, so the view gets the parent's layout params but is left
     * for RecyclerView to add.
     */
    protected View onCreateItemView(ViewGroup parent) {
        int resLayout = getItemLayoutId();
        LayoutInflater inf = LayoutInflater.from(parent.getContext());
        View view = inf.inflate(resLayout, parent, false);
        return view;
    }

    protected abstract int getItemLayoutId();

    @Override
    public void onClick(int pos) {
    }

    public <V extends View> V findById(int id) {
        V v = findViewById(id);
        return v;
    }

    /**
     * Null until createView has produced itemView.
     */
    public Context getContext() {
        if (itemView == null) {
            return null;
        }
        return itemView.getContext();
    }

    @Override
    protected void onBindData(T item, int pos) {
        onBind(item, pos);
    }

    @Nullable
    public View getItemView() {
        return itemView;
    }

    public int getPos() {
        return position;
    }
}
