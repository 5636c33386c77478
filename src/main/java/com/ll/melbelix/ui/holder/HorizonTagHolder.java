/*
 * Shows one tag name in a horizontal list; bindTag sets the text in the normal colour, and
 * highlight switches it to the light red colour.
 */
package com.ll.melbelix.ui.holder;

import android.widget.TextView;

import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.qihoo.ftreade.R;

public class HorizonTagHolder extends BaseViewHolder {

    private TextView nameView;

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_horizon_tag;
    }

    @Override
    public void onBind(Object bean, int pos) {
        bindTag((String) bean, pos);
    }

    @Override
    public void initView() {
        nameView = (TextView) findById(R.id.horizon_tag_tv_name);
    }

    /**
     * The colour is reset on each bind, which clears any highlight left from an earlier row, so
     * highlight must be called after bindTag to stick.
     */
    public void bindTag(String name, int pos) {
        nameView.setText(name);
        nameView.setTextColor(getContext().getResources().getColor(R.color.nb_text_common_h2));
    }

    public void highlight() {
        nameView.setTextColor(getContext().getResources().getColor(R.color.light_red));
    }
}
