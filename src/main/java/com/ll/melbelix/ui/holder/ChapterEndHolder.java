/*
 * Renders one recommended-book card at a chapter end from a BookDetailBean. The constructor fixes
 * a text colour and a page id for the holder. initView finds the views and builds a cover
 * ViewTarget. bindDetail loads the cover, fills in the title, author, category and intro,
 * optionally recolours the text, and sends a click-type report for the card. bindDetail relies on
 * coverTarget and on the view fields that initView assigns.
 */
package com.ll.melbelix.ui.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.stat.Reporter;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.widget.ShadowImageView;
import com.qihoo.ftreade.R;

public class ChapterEndHolder extends BaseViewHolder {

    private ShadowImageView coverView;
    private TextView titleView;
    private TextView tag1View;
    private TextView tag2View;
    private TextView briefView;
    private View dividerView;

    private ViewTarget coverTarget;
    /**
     * -1 means keep the colours from the layout; any other value is applied to all four text views
     * and to the divider background in bindDetail.
     */
    private int textColor;
    /**
     * Sent unchanged as curpage_id with every report this holder makes.
     */
    private String pageId;

    @Override
    protected int getItemLayoutId() {
        return R.layout.reader_view_chapter_end_item;
    }

    @Override
    public void onBind(Object bean, int pos) {
        bindDetail((BookDetailBean) bean, pos);
    }

    public ChapterEndHolder(int textColor, String pageId) {
        this.textColor = textColor;
        this.pageId = pageId;
    }

    public void bindDetail(BookDetailBean bean, int pos) {
        Glide.with(getContext())
                .load(bean.getCover())
                .asBitmap()
                .placeholder(R.drawable.ic_book_loading)
                .error(R.drawable.ic_book_load_error)
                .into(coverTarget);
        titleView.setText(bean.getTitle());
        tag1View.setText(bean.getAuthor());
        tag2View.setText(bean.getMajorCate());
        briefView.setText(bean.getShortIntro());

        if (textColor != -1) {
            titleView.setTextColor(textColor);
            tag1View.setTextColor(textColor);
            tag2View.setTextColor(textColor);
            briefView.setTextColor(textColor);
            dividerView.setBackgroundColor(textColor);
        }
        // Runs on every bind, so a row bound again reports again. p2 is the 1-based position, so
        // pos 0 is sent as 1, and attr carries the book id.
        Reporter.ofClick("qswxsxs").put("curpage_id", pageId)
                .putInt("p2", pos + 1)
                .put("attr", bean.getBookId())
                .report();
    }

    @Override
    public void initView() {
        coverView = (ShadowImageView) findById(R.id.chapter_end_item_siv);
        // Glide's bitmap result, placeholder and error drawable are all routed to the
        // ShadowImageView's setters; the Bitmap cast matches the asBitmap() request in bindDetail.
        coverTarget = new ViewTarget(coverView) {
            @Override
            public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation glideAnimation) {
                showBitmap((Bitmap) resource, glideAnimation);
            }

            public void showBitmap(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                ((ShadowImageView) this.view).setImageBitmap(resource);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                ((ShadowImageView) this.view).setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                ((ShadowImageView) this.view).setImageDrawable(errorDrawable);
            }
        };
        titleView = (TextView) findById(R.id.chapter_end_item_title);
        tag1View = (TextView) findById(R.id.chapter_end_item_tag1);
        tag2View = (TextView) findById(R.id.chapter_end_item_tag2);
        briefView = (TextView) findById(R.id.chapter_end_item_brief_intro);
        dividerView = findById(R.id.chapter_end_item_divider);
    }
}
