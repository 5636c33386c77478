/*
 * Shows one reading-background colour swatch in a RoundSelectView: bindBg passes the Integer item
 * to setColor with false, and select marks the swatch as selected.
 */
package com.ll.melbelix.ui.holder;

import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.widget.RoundSelectView;
import com.qihoo.ftreade.R;

public class ReadBgHolder extends BaseViewHolder {
    private RoundSelectView selectView;

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_read_bg;
    }

    @Override
    public void onBind(Object bean, int pos) {
        bindBg((Integer) bean, pos);
    }

    @Override
    public void initView() {
        selectView = (RoundSelectView) findById(R.id.round_view);
    }

    public void bindBg(Integer colorId, int pos) {
        selectView.setColor(colorId, false);
    }

    /**
     * bindBg never calls setSelect, so selection is applied separately after binding.
     */
    public void select() {
        selectView.setSelect(true);
    }
}
