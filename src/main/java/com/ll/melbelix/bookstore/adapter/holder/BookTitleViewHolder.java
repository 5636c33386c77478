/*
 * Binds a BookTitleBean to one title tab, showing its text and styling it by selection state.
 */
package com.ll.melbelix.bookstore.adapter.holder;

import android.graphics.Typeface;
import android.widget.TextView;

import com.ll.melbelix.bookstore.model.bean.BookTitleBean;
import com.qihoo.ftreade.R;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;

/**
 * @Title: BookTitleViewHolder
 */

public class BookTitleViewHolder extends BaseViewHolder {
    private TextView title;

    @Override
    public void onBind(Object obj, int position) {
        bindTitle((BookTitleBean) obj, position);
    }

    public void bindTitle(BookTitleBean bookTitleBean, int position) {
        title.setText(bookTitleBean.getTitle());
        // Both branches set size, color and weight, so a recycled view never keeps a previous
        // tab's style; selected tabs are 20sp, dark and bold, the others 16sp, light and normal.
        if (bookTitleBean.isSelected()) {
            title.setTextSize(20.f);
            title.setTextColor(getContext().getResources().getColor(R.color.common_text_dark));
            title.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        } else {
            title.setTextSize(16.f);
            title.setTextColor(getContext().getResources().getColor(R.color.common_text_light));
            title.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }
    }

    @Override
    public void initView() {
        title = (TextView) findById(R.id.item_book_store_title_tv);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_book_store_title;
    }
}
