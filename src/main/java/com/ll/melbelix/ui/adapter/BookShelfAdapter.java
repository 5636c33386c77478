package com.ll.melbelix.ui.adapter;

import com.ll.melbelix.bookshelf.model.bean.BookShelfItem;
import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.holder.CollBookHolder;
import com.ll.melbelix.widget.adapter.BaseRecyclerAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * Adapter of the bookshelf grid (one CollBookHolder per BookShelfItem). It keeps the ids of the books whose show
 * was already reported, shared by all its holders.
 */
public class BookShelfAdapter extends BaseRecyclerAdapter<BookShelfItem> {
    private final Set<String> reportedBookIds = new HashSet<>();

    @Override
    protected AbsViewHolder createViewHolder(int viewType) {
        return new CollBookHolder(this);
    }

    public Set<String> getReportedBookIds() {
        return reportedBookIds;
    }
}
