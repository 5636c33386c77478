/*
 * Draws one rank-category option from an OptionAdapter.Option and styles the row as selected or
 * not. initView finds the title, the left strip and the container. bindCategory sets the name and
 * then applies one of two complete styles.
 */
package com.ll.melbelix.ui.holder;

import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ll.melbelix.ui.adapter.OptionAdapter;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.utils.UIUtils;
import com.qihoo.ftreade.R;

public class RankCategoryHolder extends BaseViewHolder {
    private TextView titleView;
    private TextView leftTitleView;
    private FrameLayout container;

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_rank_category;
    }

    @Override
    public void onBind(Object bean, int pos) {

        bindCategory((OptionAdapter.Option) bean, pos);
    }

    public void bindCategory(OptionAdapter.Option option, int pos) {
        titleView.setText(option.getName());
        // When UIUtils.c() returns true, the left strip is set to GONE; its background colour is
        // still set below either way.
        if (UIUtils.c()) {
            leftTitleView.setVisibility(View.GONE);
        }
        // Each branch sets the container background, title colour, strip colour and title weight
        // together, so a recycled row keeps none of its old selection style.
        if (option.isSelected()) {
            container.setBackgroundColor(getContext().getResources().getColor(R.color.white));
            titleView.setTextColor(getContext().getResources().getColor(R.color.rank_category_text_color));
            leftTitleView.setBackgroundColor(getContext().getResources().getColor(R.color.tab_text_pressed));
            titleView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        } else {
            container.setBackgroundColor(getContext().getResources().getColor(R.color.rank_category_bg_color));
            titleView.setTextColor(getContext().getResources().getColor(R.color.common_text_light));
            leftTitleView.setBackgroundColor(getContext().getResources().getColor(R.color.settings_divider));
            titleView.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
        }
    }

    @Override
    public void initView() {
        titleView = (TextView) findById(R.id.rank_category_item_tv);
        leftTitleView = (TextView) findById(R.id.rank_category_left_item_tv);
        container = (FrameLayout) findById(R.id.rank_category_item_fl);
    }
}
