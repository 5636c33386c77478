/*
 * List adapter for SearchResultBean items with two row layouts, picked per item from its type
 * string.
 */
package com.ll.melbelix.booksearch.adapter;

import com.ll.melbelix.booksearch.adapter.holder.SearchInfoFlow1Holder;
import com.ll.melbelix.booksearch.adapter.holder.SearchInfoFlow2Holder;
import com.ll.melbelix.booksearch.bean.SearchResultBean;
import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.base.adapter.BaseListAdapter;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;

public class SearchInfoAdapter extends BaseListAdapter<SearchResultBean> {
    @Override
    protected AbsViewHolder createViewHolder(int viewType) {
        return newHolder(viewType);
    }

    protected BaseViewHolder<SearchResultBean> newHolder(int viewType) {
        // Only view type 1 yields the first layout; every other value, in practice 4, yields
        // SearchInfoFlow2Holder.
        if (viewType == 1) {
            return new SearchInfoFlow1Holder();
        }else {
            return new SearchInfoFlow2Holder();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type "1" maps to view type 1; any other value, null included, maps to 4, e.g. "2" gives
        // 4 and the second layout.
        if("1".equals(getItem(position).getType())) {
            return 1;
        }else {
            return 4;
        }
    }
}
