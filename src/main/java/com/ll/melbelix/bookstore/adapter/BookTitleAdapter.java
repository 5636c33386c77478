/*
 * Recycler adapter for the book-store title tabs; whatever the view type, every item is bound by
 * BookTitleViewHolder, which enlarges and bolds the entry whose BookTitleBean is selected.
 */
package com.ll.melbelix.bookstore.adapter;

import com.ll.melbelix.bookstore.adapter.holder.BookTitleViewHolder;
import com.ll.melbelix.bookstore.model.bean.BookTitleBean;
import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.widget.adapter.BaseRecyclerAdapter;

/**
 * @Title: BookTitleAdapter
 * @Description: 书城Title切换适配器
 */

public class BookTitleAdapter extends BaseRecyclerAdapter<BookTitleBean> {

    @Override
    protected AbsViewHolder createViewHolder(int viewType) {
        return createItemViewHolder(viewType);
    }

    protected BaseViewHolder<BookTitleBean> createItemViewHolder(int viewType) {
        return new BookTitleViewHolder();
    }

}
