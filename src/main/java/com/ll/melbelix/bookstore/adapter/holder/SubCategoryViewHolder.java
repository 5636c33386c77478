/*
 * Binds a BookSubCategoryAdapter.SubCategoryItem to one chip, showing the tag name in a selected
 * or plain style, with extra left padding on the first chip.
 */
package com.ll.melbelix.bookstore.adapter.holder;

import android.annotation.SuppressLint;
import android.widget.TextView;

import com.ll.melbelix.bookstore.adapter.BookSubCategoryAdapter;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.utils.DisplayUtils;
import com.qihoo.ftreade.R;

/**
 * @Title: SubCategoryViewHolder
 */

public class SubCategoryViewHolder extends BaseViewHolder {
    private TextView title;

    @SuppressLint("NewApi")
    @Override
    public void onBind(Object obj, int position) {
        bindSubCategory((BookSubCategoryAdapter.SubCategoryItem) obj, position);
    }

    @SuppressLint("NewApi")
    public void bindSubCategory(BookSubCategoryAdapter.SubCategoryItem item, int position) {
        // item.getBook() must be non-null here; the chip text is the CategoryTag's name.
        title.setText(item.getBook().getName());
        if (item.isSelected()) {
            title.setBackgroundResource(R.drawable.bg_sub_category_book_select);
            title.setTextColor(getContext().getResources().getColor(R.color.tab_text_pressed));
        } else {
            // Plain chips get a white background and dark text; since both branches set both, a
            // recycled chip loses its old highlight.
            title.setBackgroundColor(getContext().getColor(R.color.white));
            title.setTextColor(getContext().getResources().getColor(R.color.common_text_dark));
        }
        // Position 0 gets 16dp on the left and every other chip 10dp, with 10dp on the right for
        // all, giving the first chip extra inset from the edge.
        if (position == 0) {
            title.setPadding(DisplayUtils.dip2px(16.0F), 0, DisplayUtils.dip2px(10.0F), 0);
        } else {
            title.setPadding(DisplayUtils.dip2px(10.0F), 0, DisplayUtils.dip2px(10.0F), 0);
        }
    }

    @Override
    public void initView() {
        title = (TextView) findById(R.id.sub_category_tv);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_sub_category;
    }
}
