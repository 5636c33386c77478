/*
 * Row holder for one tip record. initView looks up the book name, amount and time text views in
 * the item layout; each bind then copies the item's three values into them.
 */
package com.ll.melbelix.tip.adapter.holder;

import android.widget.TextView;

import com.ll.melbelix.tip.bean.TipItem;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.qihoo.ftreade.R;

public class MyTipViewHolder extends BaseViewHolder<TipItem> {

    private static final String TAG = "MyTipHolder";
    private TextView bookNameTv;
    private TextView moneyTv;
    private TextView timeTv;

    @Override
    public void onBind(TipItem value, int pos) {
        // Binding is delegated to bindItem. The position is passed on but not used there.
        bindItem(value, pos);

    }

    public void bindItem(TipItem item, int pos) {
        bookNameTv.setText(item.getBookName());
        moneyTv.setText(item.getMoney());
        timeTv.setText(item.getTime());
    }

    @Override
    public void initView() {
        // These lookups must run before any bind, because bindItem writes to these fields.
        bookNameTv = (TextView) findById(R.id.my_tip_book_name_tv);
        moneyTv = (TextView) findById(R.id.my_tip_money_tv);
        timeTv = (TextView) findById(R.id.my_tip_time_tv);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_my_tip;
    }
}
