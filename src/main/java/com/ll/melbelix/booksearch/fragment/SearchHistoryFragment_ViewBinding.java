/*
 * Binds and releases SearchHistoryFragment's view fields through butterknife's Unbinder. The
 * constructor looks up the history RecyclerView and the clear ImageView in the source view. unbind
 * nulls them again.
 */
package com.ll.melbelix.booksearch.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class SearchHistoryFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment between binding and unbind; null means unbind has already run.
     */
    private SearchHistoryFragment target;

    /**
     * Utils.findRequiredViewAsType fails if either id is missing from source or has the wrong view
     * type, so the layout must contain both views.
     */
    @UiThread
    public SearchHistoryFragment_ViewBinding(SearchHistoryFragment target, View source) {
        this.target = target;

        target.mSearchHistoryRv = Utils.findRequiredViewAsType(source, R.id.search_history_rv, "field 'mSearchHistoryRv'", RecyclerView.class);
        target.mClearSearchHistoryIv = Utils.findRequiredViewAsType(source, R.id.search_history_clear_iv, "field 'mClearSearchHistoryIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchHistoryFragment target = this.target;
        // A second unbind throws instead of quietly nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchHistoryRv = null;
        target.mClearSearchHistoryIv = null;
    }
}
