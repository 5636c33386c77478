/*
 * Base view holder for template items that splits binding into one-time setup and per-bind work.
 * `onBind` calls `initBind` only on the holder's first bind, then `bindView` and `onViewBounded`
 * on every bind, and logs any throwable instead of letting it reach the adapter. Subscriptions
 * added through `addDisposable` are cleared when the view detaches. Subclasses get
 * `onRegisterCardEventDuringVisible` on attach to subscribe again. Clicks on `itemView` go through
 * a wrapper that runs the outside listener first and then the holder's own click hooks.
 */
package com.ll.melbelix.modulation.view.base;

import android.support.annotation.Nullable;
import android.view.View;

import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.utils.LogUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class ContainerBase extends BaseViewHolder<TemplateBase> {
    protected CompositeDisposable compositeDisposable;
    /**
     * True until the first `onBind`. The holder is reused for many items, so `initBind` only ever
     * sees the first item bound to it.
     */
    protected boolean firstBind = true;

    protected abstract void bindView(TemplateBase item, int pos);

    /**
     * The composite is created on first use. Detach calls `clear` rather than `dispose`, so the
     * same composite still accepts new subscriptions after a re-attach.
     */
    protected void addDisposable(Disposable disposable) {
        if(this.compositeDisposable == null) {
            this.compositeDisposable = new CompositeDisposable();
        }

        this.compositeDisposable.add(disposable);
    }

    protected abstract void initBind(TemplateBase item, int pos);

    @Override
    public void onBind(TemplateBase item, int pos) {
        try {
            // The flag is cleared before `initBind` runs. If `initBind` throws, it is not retried
            // on later binds, and this bind also skips `bindView` because control jumps to the
            // catch.
            if(this.firstBind) {
                this.firstBind = false;
                this.initBind(item, pos);
            }

            this.bindView(item, pos);
            // Runs only if `bindView` returned normally, so reporting subclasses never count a
            // bind that failed.
            this.onViewBounded(item, pos);
        } catch (Throwable throwable) {
            LogUtils.error("ContainerBase", throwable.getMessage(), throwable);
        }

    }

    /**
     * Has no effect while `itemView` is null. Each call replaces any earlier listener with a new
     * wrapper that keeps a reference to this holder.
     */
    public void setOnViewClickListener(View.OnClickListener listener) {
        if(this.itemView != null) {
            this.itemView.setOnClickListener(new InnerViewClickListener(listener, this));
        }

    }

    protected void onViewClicked(TemplateBase data, int pos) {
    }

    protected void onViewBounded(TemplateBase data, int pos) {
    }

    @Override
    public void onViewAttachedToWindow(TemplateBase holder) {
        super.onViewAttachedToWindow(holder);
        // The hook runs after the superclass attach handling, once per attach, so a subclass
        // subscribing here gets a fresh subscription each time the view comes back on screen.
        this.onRegisterCardEventDuringVisible(holder);
    }

    protected void onRegisterCardEventDuringVisible(TemplateBase item) {

    }

    @Override
    public void onViewDetachedFromWindow(TemplateBase holder) {
        super.onViewDetachedFromWindow(holder);
        // Stays null if nothing was ever added. `clear` disposes everything registered while
        // visible, which ends the subscriptions made in `onRegisterCardEventDuringVisible`.
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    @Nullable
    public abstract TemplateBase getTemplate();

    private static class InnerViewClickListener implements View.OnClickListener {
        private View.OnClickListener proxyListener;
        private ContainerBase attachContainer;

        public InnerViewClickListener(@Nullable View.OnClickListener proxyListener, @Nullable ContainerBase attachContainer) {
            this.proxyListener = proxyListener;
            this.attachContainer = attachContainer;
        }

        @Override
        public void onClick(View v) {
            if(this.proxyListener != null) {
                this.proxyListener.onClick(v);
            }

            if(this.attachContainer != null) {
                // Position and template are read at click time through `getPos` and `getTemplate`,
                // not captured when the listener was set.
                this.attachContainer.onClick(this.attachContainer.getPos());
                this.attachContainer.onViewClicked(this.attachContainer.getTemplate(), this.attachContainer.getPos());
            }

        }
    }
}
