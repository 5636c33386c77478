/*
 * Recycler adapter for option cells, each a text label with a selected flag;
 * SubCategoryScreenViewHolder binds every view type and gives selected items a highlight
 * background.
 */
package com.ll.melbelix.bookstore.adapter;

import com.ll.melbelix.bookstore.adapter.holder.SubCategoryScreenViewHolder;
import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.widget.adapter.BaseRecyclerAdapter;

/**
 * @Title: ScreenAdapter
 */

public class ScreenAdapter extends BaseRecyclerAdapter<ScreenAdapter.ScreenItem> {

    @Override
    protected AbsViewHolder createViewHolder(int viewType) {
        return createItemViewHolder(viewType);
    }

    protected BaseViewHolder<ScreenItem> createItemViewHolder(int viewType) {
        return new SubCategoryScreenViewHolder();
    }

    /**
     * Label plus selection state, both mutable; the holder reapplies the selected or plain style
     * from them on every bind, so a change shows after the row is rebound.
     */
    public static class ScreenItem {
        private String text;
        private boolean selected;

        public ScreenItem(String text, boolean selected) {
            this.text = text;
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }
}
