/*
 * Bridges RecyclerView to AbsViewHolder: RecyclerView sees only WrappedViewHolder, and each
 * callback unwraps it and forwards to a protected overload taking the AbsViewHolder, whose attach
 * and detach versions are empty hooks.
 */
package com.ll.melbelix.ui.base.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<WrappedViewHolder<T>> {

    protected abstract AbsViewHolder<T> onCreateViewHolder(int viewType, ViewGroup parent);

    protected abstract void onBindViewHolder(AbsViewHolder<T> holder, int position);

    @NonNull
    @Override
    public WrappedViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Order matters: the view must exist before onPostCreateViewHolder sets listeners on it
        // and before getViewHolder wraps itemView.
        AbsViewHolder<T> targetHolder = onCreateViewHolder(viewType, parent);
        targetHolder.createView(parent);
        onPostCreateViewHolder(targetHolder);

        WrappedViewHolder<T> wrappedHolder = targetHolder.getViewHolder();
        return wrappedHolder;
    }

    protected void onPostCreateViewHolder(AbsViewHolder<T> targetHolder) {
    }

    /**
     * The holder passed in was built by getViewHolder, so getHolder returns the same AbsViewHolder
     * created earlier.
     */
    @Override
    public void onBindViewHolder(@NonNull WrappedViewHolder<T> holder, int position) {
        AbsViewHolder<T> originalHolder = holder.getHolder();
        onBindViewHolder(originalHolder, position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull WrappedViewHolder<T> wrappedHolder) {
        AbsViewHolder<T> targetHolder = wrappedHolder.getHolder();
        onViewAttachedToWindow(targetHolder);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull WrappedViewHolder<T> wrappedHolder) {
        AbsViewHolder<T> targetHolder = wrappedHolder.getHolder();
        onViewDetachedFromWindow(targetHolder);
    }

    protected void onViewAttachedToWindow(AbsViewHolder<T> targetHolder) {
    }

    protected void onViewDetachedFromWindow(AbsViewHolder<T> targetHolder) {
    }
}
