/*
 * List adapter for search-history words held as plain strings; every row, whatever its view type,
 * gets a SearchHistoryHolder.
 */
package com.ll.melbelix.booksearch.adapter;

import com.ll.melbelix.booksearch.adapter.holder.SearchHistoryHolder;
import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.widget.adapter.BaseRecyclerAdapter;

public class SearchHistoryAdapter extends BaseRecyclerAdapter<String> {
    @Override
    protected AbsViewHolder createViewHolder(int viewType) {
        // Delegates to newHolder, so a subclass can change the holder there.
        return newHolder(viewType);
    }

    protected BaseViewHolder<String> newHolder(int viewType) {
        return new SearchHistoryHolder();
    }
}
