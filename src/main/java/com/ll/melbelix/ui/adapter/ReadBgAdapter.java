package com.ll.melbelix.ui.adapter;

import android.view.View;

import com.ll.melbelix.ui.base.adapter.AbsViewHolder;
import com.ll.melbelix.ui.base.adapter.BaseListAdapter;
import com.ll.melbelix.ui.holder.ReadBgHolder;
import com.ll.melbelix.widget.page.PageStyle;

/**
 * Reader background swatches (colour values); the one of the current page style, or the one last tapped, is shown
 * selected.
 */
public class ReadBgAdapter extends BaseListAdapter<Integer> {
    private int selectedPosition = -1;

    @Override
    protected AbsViewHolder<Integer> createViewHolder(int viewType) {
        return new ReadBgHolder();
    }

    @Override
    protected void onBindViewHolder(AbsViewHolder<Integer> holder, int position) {
        super.onBindViewHolder(holder, position);
        if (position == selectedPosition) {
            ((ReadBgHolder) holder).select();
        }
    }

    /** Page styles and swatches share their order, so the style's ordinal is the swatch to select. */
    public void setPageStyle(PageStyle pageStyle) {
        selectedPosition = pageStyle.ordinal();
        notifyDataSetChanged();
    }

    @Override
    protected void onItemClick(View v, int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }
}
