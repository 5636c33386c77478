/*
 * Holds Option entries for a BaseRecyclerAdapter and creates a RankCategoryHolder for every view
 * type. An Option carries a name, a title and a selected flag that callers change with
 * setSelected.
 */
package com.ll.melbelix.ui.adapter;

import com.ll.melbelix.ui.holder.RankCategoryHolder;
import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.widget.adapter.BaseRecyclerAdapter;

public class OptionAdapter extends BaseRecyclerAdapter<OptionAdapter.Option> {

    @Override
    protected AbsViewHolder createViewHolder(int viewType) {
        return createHolder(viewType);
    }

    /**
     * Ignores viewType, so every row shares one holder type unless a subclass overrides this.
     */
    protected BaseViewHolder<Option> createHolder(int viewType) {
        return new RankCategoryHolder();
    }

    /**
     * A mutable row model; the flag and both strings can change after creation.
     */
    public static class Option {
        private boolean selected;
        private String name;
        private String title;

        public Option(String name, String title, boolean selected) {
            this.name = name;
            this.title = title;
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
