/*
 * Recycler adapter for a row of sub-category chips: each item pairs a CategoryTag with a selected
 * flag, and SubCategoryViewHolder binds every view type, highlighting the selected items.
 */
package com.ll.melbelix.bookstore.adapter;

import com.ll.melbelix.bookstore.adapter.holder.SubCategoryViewHolder;
import com.ll.melbelix.bookstore.model.bean.CategoryTag;
import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.widget.adapter.BaseRecyclerAdapter;

/**
 * @Title: BookSubCategoryAdapter
 */

public class BookSubCategoryAdapter extends BaseRecyclerAdapter<BookSubCategoryAdapter
        .SubCategoryItem> {

    @Override
    protected AbsViewHolder createViewHolder(int viewType) {
        return createItemViewHolder(viewType);
    }

    protected BaseViewHolder<SubCategoryItem> createItemViewHolder(int viewType) {
        return new SubCategoryViewHolder();
    }

    /**
     * Mutable item; the view holder reads the tag's name and the selected flag on each bind, so
     * book must be non-null before the item is shown.
     */
    public static class SubCategoryItem {
        private CategoryTag book;
        private boolean selected;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public CategoryTag getBook() {
            return book;
        }

        public void setBook(CategoryTag book) {
            this.book = book;
        }
    }
}
