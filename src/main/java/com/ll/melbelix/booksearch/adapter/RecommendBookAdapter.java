/*
 * List adapter for ReportBookDetailBean items; every row, whatever its view type, gets a
 * RecommendBookHolder.
 */
package com.ll.melbelix.booksearch.adapter;

import com.ll.melbelix.booksearch.adapter.holder.RecommendBookHolder;
import com.ll.melbelix.booksearch.bean.ReportBookDetailBean;
import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.widget.adapter.BaseRecyclerAdapter;

public class RecommendBookAdapter extends BaseRecyclerAdapter<ReportBookDetailBean> {
    @Override
    protected AbsViewHolder createViewHolder(int viewType) {
        // Delegates to newHolder, so overriding newHolder in a subclass changes the holder used.
        return newHolder(viewType);
    }

    protected BaseViewHolder<ReportBookDetailBean> newHolder(int viewType) {
        return new RecommendBookHolder();
    }
}
