/*
 * Binds a BookBean into the brief book card: cover, title, author, short intro and a follower
 * message. initView looks the views up once, and bindBook fills them on each bind, loading the
 * cover through Glide. Each book reports one click event under the library category the first time
 * it is bound, tracked by the bean's isReported flag.
 */
package com.ll.melbelix.bookstore.adapter.holder;

import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ll.melbelix.App;
import com.ll.melbelix.model.bean.BookBean;
import com.ll.melbelix.stat.Reporter;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.utils.ReportUtils;
import com.ll.melbelix.widget.RoundImageView;
import com.qihoo.ftreade.R;

/**
 * @Title: BookBriefViewHolder
 */

public class BookBriefViewHolder extends BaseViewHolder {
    private RoundImageView cover;
    private TextView title;
    private TextView author;
    private TextView brief;
    private TextView message;

    @Override
    public void onBind(Object obj, int position) {
        bindBook((BookBean) obj, position);
    }

    @Override
    public void initView() {
        cover = (RoundImageView) findById(R.id.book_brief_iv_portrait);
        title = (TextView) findById(R.id.book_brief_tv_title);
        author = (TextView) findById(R.id.book_brief_tv_author);
        brief = (TextView) findById(R.id.book_brief_tv_brief);
        message = (TextView) findById(R.id.book_brief_tv_msg);
    }

    public void bindBook(final BookBean bookBean, int position) {
        // The listener steps in only on failure, where a second load sets the loading placeholder
        // and the error image explicitly.
        Glide.with(App.getContext()).load(bookBean.getCover()).listener(new com.bumptech.glide.request.RequestListener<String,
                com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, com.bumptech.glide.request.target
                    .Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                // 加载失败时重新加载并显示错误图
                Glide.with(App.getContext()).load(bookBean.getCover()).placeholder(R.drawable.ic_book_loading)
                        .error(R.drawable.ic_book_load_error).centerCrop().into(cover);
                // Returning true tells Glide the failure is handled, so it applies no failure
                // handling of its own to the target.
                return true;
            }

            @Override
            public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String
                    model, com.bumptech.glide.request.target.Target<com.bumptech.glide.load.resource.drawable.GlideDrawable>
                    target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Returning false lets Glide put the loaded drawable into the cover as usual.
                return false;
            }
        }).placeholder(R.drawable.ic_book_loading).centerCrop().into(cover);

        title.setText(bookBean.getTitle());
        author.setText(bookBean.getAuthor());
        brief.setText(bookBean.getShortIntro());
        // The follower count fills the format placeholder of the book_des_message string resource.
        message.setText(App.getContext().getString(R.string.book_des_message, bookBean
                .getLatelyFollower()));
        // isReported lives on the bean, so the event fires once per BookBean instance even when
        // the row is rebound; p2 is 1-based, so position 0 reports 1.
        if (!bookBean.isReported) {
            Reporter.report("library", Reporter.ofClick("postlist").put("attr",
                    "").put("curpage_id", ReportUtils.sCurrentBookStoreCategory).put
                    ("p2", position + 1));
            bookBean.isReported = true;
        }
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_book_brief;
    }
}
