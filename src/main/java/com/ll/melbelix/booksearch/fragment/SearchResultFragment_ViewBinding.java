/*
 * Binds and releases SearchResultFragment's results RecyclerView through butterknife's Unbinder,
 * looking it up once in the constructor and nulling it in unbind.
 */
package com.ll.melbelix.booksearch.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class SearchResultFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind, which sets it to null.
     */
    private SearchResultFragment target;

    /**
     * The lookup fails if search_result_rv is missing from source or is not a RecyclerView.
     */
    @UiThread
    public SearchResultFragment_ViewBinding(SearchResultFragment target, View source) {
        this.target = target;

        target.mSearchResultRv = Utils.findRequiredViewAsType(source, R.id.search_result_rv, "field 'mSearchResultRv'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchResultFragment target = this.target;
        // Calling unbind again after the target is cleared throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSearchResultRv = null;
    }
}
