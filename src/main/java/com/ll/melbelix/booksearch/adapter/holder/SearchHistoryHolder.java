/*
 * Binds one search-history row by putting the word into its single text view.
 */
package com.ll.melbelix.booksearch.adapter.holder;

import android.widget.TextView;

import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.qihoo.ftreade.R;

public class SearchHistoryHolder extends BaseViewHolder {
    private static final String TAG = "SearchHistoryHolder";

    private TextView wordView;

    @Override
    public void initView() {
        wordView = (TextView) findById(R.id.search_history_word_tv);
    }

    @Override
    public void onBind(Object data, int pos) {
        // Data must be a String; anything else throws ClassCastException.
        String value = (String)data;
        bindWord(value, pos);
    }

    public void bindWord(String data, int position) {
        wordView.setText(data);
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_search_history;
    }
}
