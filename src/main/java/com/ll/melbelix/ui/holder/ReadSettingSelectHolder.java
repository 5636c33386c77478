/*
 * Shows one reading-setting choice as text: bindSetting sets the label and one fixed colour, and
 * resetTextColor switches the text to a second fixed colour.
 */
package com.ll.melbelix.ui.holder;

import android.graphics.Color;
import android.widget.TextView;

import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.qihoo.ftreade.R;

public class ReadSettingSelectHolder extends BaseViewHolder {
    private TextView textView;

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_read_setting_select;
    }

    @Override
    public void onBind(Object bean, int pos) {
        bindSetting((String) bean, pos);
    }

    @Override
    public void initView() {
        textView = (TextView) findById(R.id.text_tv);
    }

    /**
     * Every bind reapplies the first colour, so a row changed by resetTextColor goes back to it
     * when it is bound again.
     */
    public void bindSetting(String text, int pos) {
        textView.setText(text);
        textView.setTextColor(Color.parseColor("#9EA7AF"));
    }

    public void resetTextColor() {
        textView.setTextColor(Color.parseColor("#040C12"));
    }
}
