/*
 * Binds a BookBean into a book summary row: initView looks up the cover, title, author, brief and
 * message views from item_book_brief once, and onBind casts the item to BookBean and hands it to
 * bindBook, which fills all of them.
 */
package com.ll.melbelix.ui.holder;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ll.melbelix.model.bean.BookBean;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.qihoo.ftreade.R;

public class BookBriefHolder extends BaseViewHolder {

    private ImageView coverView;
    protected TextView titleView;
    private TextView authorView;
    private TextView briefView;
    private TextView msgView;

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_book_brief;
    }

    @Override
    public void onBind(Object bean, int pos) {
        bindBook((BookBean) bean, pos);
    }

    @Override
    public void initView() {
        coverView = (ImageView) findById(R.id.book_brief_iv_portrait);
        titleView = (TextView) findById(R.id.book_brief_tv_title);
        authorView = (TextView) findById(R.id.book_brief_tv_author);
        briefView = (TextView) findById(R.id.book_brief_tv_brief);
        msgView = (TextView) findById(R.id.book_brief_tv_msg);
    }

    /**
     * Needs initView to have run first, because every view field is assigned there. The cover uses
     * the same default drawable while loading and on failure. The message line is built by
     * formatting the book_des_message string resource with getLatelyFollower as its argument.
     */
    public void bindBook(BookBean bean, int pos) {

        Glide.with(getContext())
                .load(bean.getCover())
                .placeholder(R.drawable.ic_default_portrait)
                .error(R.drawable.ic_default_portrait)
                .crossFade()
                .into(coverView);
        titleView.setText(bean.getTitle());
        authorView.setText(bean.getAuthor());
        briefView.setText(bean.getShortIntro());
        msgView.setText(getContext().getResources().getString(
                R.string.book_des_message, bean.getLatelyFollower()));
    }

}
