/*
 * Non-recycled counterpart of the holder base: `onBind` stores the context, inflates a fresh view,
 * then runs `initView`, `bindView` and `onViewBounded`, logging any throwable. Because a new view
 * is built on every `onBind`, `findById`, `getItemView` and `setOnViewClickListener` all act on
 * the most recently inflated view. A click listener should therefore be set after `onBind`. Clicks
 * run the outside listener, then `onClick` and `onViewClicked` with the current template.
 */
package com.ll.melbelix.modulation.view.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.utils.LogUtils;

public abstract class ContainerViewBase implements IContainerViewBase<TemplateBase> {
    protected Context context;
    protected View view;

    /**
     * Layout resource inflated on every `onBind`.
     */
    protected abstract int getItemLayoutId();

    protected abstract void bindView(TemplateBase item);

    @Override
    public void onClick() {
    }

    @Override
    public void onBind(TemplateBase item, Context context) {
        try {
            this.context = context;
            // Replaces `view`, so anything attached to the previous view, such as a click
            // listener, stays on the old one.
            this.createItemView(context);
            this.initView();
            this.bindView(item);
            this.onViewBounded(item);
        } catch (Throwable throwable) {
            LogUtils.error("ContainerViewBase", throwable.getMessage(), throwable);
        }

    }

    @Override
    public View createItemView(Context parent) {
        // The throwaway `FrameLayout` only supplies layout params to the inflater. With
        // `attachToRoot` false, the inflated view is not added to it and can be placed in another
        // parent.
        this.view = this.onCreateItemView(new FrameLayout(parent));
        return this.view;
    }

    protected View onCreateItemView(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(this.getItemLayoutId(), parent, false);
    }

    public <V extends View> V findById(int id) {
        // Throws if called before `onBind` has created the view.
        return this.view.findViewById(id);
    }

    public Context getContext() {
        return this.context;
    }

    @Nullable
    public View getItemView() {
        return this.view;
    }

    public void setOnViewClickListener(View.OnClickListener listener) {
        if(this.view != null) {
            this.view.setOnClickListener(new InnerViewClickListener(listener, this));
        }

    }

    protected void onViewClicked(TemplateBase data) {
    }

    protected void onViewBounded(TemplateBase data) {
    }

    @Nullable
    public abstract TemplateBase getTemplate();

    private static class InnerViewClickListener implements View.OnClickListener {
        private View.OnClickListener proxyListener;
        private ContainerViewBase attachContainer;

        public InnerViewClickListener(@Nullable View.OnClickListener proxyListener, @Nullable ContainerViewBase attachContainer) {
            this.proxyListener = proxyListener;
            this.attachContainer = attachContainer;
        }

        @Override
        public void onClick(View v) {
            if(this.proxyListener != null) {
                this.proxyListener.onClick(v);
            }

            if(this.attachContainer != null) {
                // Unlike the holder version, `onClick` takes no position here.
                this.attachContainer.onClick();
                this.attachContainer.onViewClicked(this.attachContainer.getTemplate());
            }

        }
    }
}
