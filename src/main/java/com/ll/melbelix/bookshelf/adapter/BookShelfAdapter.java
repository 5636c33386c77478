/*
 * Grid adapter for BookShelfItem that returns a new CollBookHolder for every view type, so all
 * cells share one layout and one bind path.
 */
package com.ll.melbelix.bookshelf.adapter;

import com.ll.melbelix.bookshelf.adapter.holder.CollBookHolder;
import com.ll.melbelix.bookshelf.model.bean.BookShelfItem;
import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.widget.adapter.BaseRecyclerAdapter;

public class BookShelfAdapter extends BaseRecyclerAdapter<BookShelfItem> {


    @Override
    protected AbsViewHolder createViewHolder(int viewType) {
        return createHolder(viewType);
    }

    protected BaseViewHolder<BookShelfItem> createHolder(int viewType) {
        return new CollBookHolder();
    }


}
