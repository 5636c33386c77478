/*
 * Binds a ScreenAdapter.ScreenItem to one option cell: its text, plus a highlight background and
 * pressed-tab color when selected, or a white background and dark text otherwise.
 */
package com.ll.melbelix.bookstore.adapter.holder;

import android.annotation.SuppressLint;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ll.melbelix.bookstore.adapter.ScreenAdapter;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.qihoo.ftreade.R;

/**
 * @Title: SubCategoryScreenViewHolder
 */

public class SubCategoryScreenViewHolder extends BaseViewHolder {

    private TextView title;
    private FrameLayout container;

    @SuppressLint("NewApi")
    @Override
    public void onBind(Object obj, int position) {
        bindScreenItem((ScreenAdapter.ScreenItem) obj, position);
    }

    @SuppressLint("NewApi")
    public void bindScreenItem(ScreenAdapter.ScreenItem screenItem, int position) {
        title.setText(screenItem.getText());
        // Both branches reset background and text color, so a recycled cell cannot keep the
        // previous item's selected look.
        if (screenItem.isSelected()) {
            title.setBackgroundResource(R.drawable.bg_sub_category_book_select);
            title.setTextColor(getContext().getResources().getColor(R.color.tab_text_pressed));
        } else {
            title.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            title.setTextColor(getContext().getResources().getColor(R.color.common_text_dark));
        }
    }

    @Override
    public void initView() {
        title = (TextView) findById(R.id.sub_category_status_item_tv);
        container = (FrameLayout) findById(R.id.sub_category_status_item_fl);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_sub_category_screen;
    }
}
