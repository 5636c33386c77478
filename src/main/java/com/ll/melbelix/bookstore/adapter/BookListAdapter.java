/*
 * Recycler adapter for BookBean rows that passes the category string given at construction to
 * every view holder it creates, so all rows share one key.
 */
package com.ll.melbelix.bookstore.adapter;

import android.content.Context;

import com.ll.melbelix.bookstore.adapter.holder.BookSubCategoryBookViewHolder;
import com.ll.melbelix.model.bean.BookBean;
import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.widget.adapter.BaseRecyclerAdapter;

/**
 * @Title: BookListAdapter
 */

public class BookListAdapter extends BaseRecyclerAdapter<BookBean> {
    /**
     * Handed to each BookSubCategoryBookViewHolder, which reports it as curpage_id when a book is
     * first shown.
     */
    private String category;

    @Override
    protected AbsViewHolder createViewHolder(int viewType) {
        return createItemViewHolder(viewType);
    }

    public BookListAdapter(Context context, String category) {
        super(context, new AdapterConfig());
        this.category = category;
    }

    protected BaseViewHolder<BookBean> createItemViewHolder(int viewType) {
        return new BookSubCategoryBookViewHolder(category);
    }
}
