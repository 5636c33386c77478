/*
 * Binds BookShelfFishCoinDialog's annotated fields to views found by id and routes clicks on
 * know_tv to its onClick; unbind undoes all of it. The one-argument constructor searches the
 * dialog's decor view, so the content view must already be set. A required view that is missing or
 * of the wrong type throws at bind time.
 */
package com.ll.melbelix.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class BookShelfFishCoinDialog_ViewBinding implements Unbinder {
    /**
     * Cleared to null by the first unbind, so a second unbind throws.
     */
    private BookShelfFishCoinDialog target;

    /**
     * Kept only so unbind can remove the click listener set on it.
     */
    private View knowTvView;

    @UiThread
    public BookShelfFishCoinDialog_ViewBinding(BookShelfFishCoinDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BookShelfFishCoinDialog_ViewBinding(final BookShelfFishCoinDialog target, View source) {
        this.target = target;

        View view;
        target.mTopImage = Utils.findRequiredViewAsType(source, R.id.top_image, "field 'mTopImage'", ImageView.class);
        target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'mTitleTv'", TextView.class);
        target.mDesTv = Utils.findRequiredViewAsType(source, R.id.des_tv, "field 'mDesTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.know_tv, "field 'mKnowTv' and method 'onClick'");
        target.mKnowTv = Utils.castView(view, R.id.know_tv, "", TextView.class);
        knowTvView = view;
        // The debouncing listener suppresses rapid repeat clicks before forwarding to onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BookShelfFishCoinDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTopImage = null;
        target.mTitleTv = null;
        target.mDesTv = null;
        target.mKnowTv = null;
        target.mRecyclerView = null;

        // Removing the listener drops the view's reference to the dialog through the anonymous
        // class.
        knowTvView.setOnClickListener(null);
        knowTvView = null;
    }
}
