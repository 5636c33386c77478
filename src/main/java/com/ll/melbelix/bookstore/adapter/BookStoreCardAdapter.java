/*
 * Card adapter for BookBean items that builds a BookBriefViewHolder whatever the view type, so
 * every card uses the same brief book layout.
 */
package com.ll.melbelix.bookstore.adapter;

import com.ll.melbelix.bookstore.adapter.holder.BookBriefViewHolder;
import com.ll.melbelix.model.bean.BookBean;
import com.ll.melbelix.modulation.adpter.MergeTypeCardAdapter;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;

/**
 * @Title: BookStoreCardAdapter
 */

public class BookStoreCardAdapter extends MergeTypeCardAdapter<BookBean> {

    @Override
    protected BaseViewHolder<BookBean> realCreateViewHolder(int viewType) {
        return new BookBriefViewHolder();
    }
}
