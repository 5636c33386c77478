/*
 * List adapter for MelbeLixRankSearchBean search results; every row, whatever its view type, gets
 * a SearchResultHolder.
 */
package com.ll.melbelix.booksearch.adapter;

import com.ll.melbelix.booksearch.adapter.holder.SearchResultHolder;
import com.ll.melbelix.model.bean.MelbeLixRankSearchBean;
import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.widget.adapter.BaseRecyclerAdapter;

public class SearchResultAdapter extends BaseRecyclerAdapter<MelbeLixRankSearchBean> {
    @Override
    protected AbsViewHolder createViewHolder(int viewType) {
        // Delegates to newHolder, so overriding newHolder in a subclass changes the holder.
        return newHolder(viewType);
    }

    protected BaseViewHolder<MelbeLixRankSearchBean> newHolder(int viewType) {
        return new SearchResultHolder();
    }
}
