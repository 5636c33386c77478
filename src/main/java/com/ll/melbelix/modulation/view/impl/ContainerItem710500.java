/*
 * Shows a book card with cover, styled score, title, author, minor category and brief, and opens
 * the reader on tap. initView finds the views, creates one reusable bitmap target for the shadowed
 * cover and registers the click listener, so it has to run before bindView. initBind and bindView
 * keep the bound item for getTemplate and onClick; bindView also fills the texts and loads the
 * cover, retrying once with an error drawable if the first load fails.
 */
package com.ll.melbelix.modulation.view.impl;

import static android.text.Spanned.SPAN_INCLUSIVE_EXCLUSIVE;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.protocol.impl.TemplateItem710500;
import com.ll.melbelix.modulation.view.base.ReportContainerBase;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.widget.ShadowImageView;
import com.qihoo.ftreade.R;

public class ContainerItem710500 extends ReportContainerBase implements View.OnClickListener {
    private ShadowImageView mIv;
    private AppCompatTextView mScore;
    private AppCompatTextView mTitle;
    private AppCompatTextView mAuthor;
    private AppCompatTextView mTags;
    private TextView mBrief;
    private ViewTarget mViewTarget;
    private TemplateItem710500 templateItem;

    @Override
    public void initView() {
        mIv = findById(R.id.container_item_7105_siv);
        mScore = findById(R.id.container_item_7105_score);
        mTitle = findById(R.id.container_item_7105_title);
        mAuthor = findById(R.id.container_item_7105_author);
        mTags = findById(R.id.container_item_7105_tags);
        mBrief = findById(R.id.container_item_7105_brief);
        // Single target reused across binds; it shows whatever placeholder, error drawable or
        // bitmap Glide delivers directly on mIv.
        mViewTarget = new ViewTarget<ShadowImageView, Bitmap>(mIv) {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                view.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                view.setImageDrawable(errorDrawable);
            }

            @Override
            public void onResourceReady(Bitmap result, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                view.setImageBitmap(result);
            }
        };
        setOnViewClickListener(this);
    }

    @Override
    public void initBind(TemplateBase item, int position) {
        templateItem = (TemplateItem710500) item;
    }

    @Override
    public void bindView(TemplateBase item, int position) {
        templateItem = (TemplateItem710500) item;
        // Score with a one-character suffix, so the last index is always the suffix whatever the
        // score is.
        String scoreStr = templateItem.getBookDetailBean().getScore() + "分";
        SpannableString spannableStringSc = new SpannableString(scoreStr);
        // Bold covers everything but the suffix: for a score of 8.5 the string has length 4, so
        // indices 0 to 3, the digits, are bold.
        spannableStringSc.setSpan(new StyleSpan(Typeface.BOLD), 0, spannableStringSc.length() - 1, SPAN_INCLUSIVE_EXCLUSIVE);
        // Only the suffix, index 3 to 4 in the 8.5 example, is set to size 10; the true flag means
        // the size is in dip, not pixels.
        spannableStringSc.setSpan(new AbsoluteSizeSpan(10, true), spannableStringSc.length() - 1, spannableStringSc.length(), SPAN_INCLUSIVE_EXCLUSIVE);
        mScore.setText(spannableStringSc);
        mTitle.setText(templateItem.getBookDetailBean().getTitle());
        mAuthor.setText(templateItem.getBookDetailBean().getAuthor());
        mTags.setText(templateItem.getBookDetailBean().getMinorCate());
        mBrief.setText(templateItem.getBookDetailBean().getBrief());
        // First request uses the large placeholder without an error drawable and with animation
        // off; the listener handles failure by issuing the second request.
        Glide.with(getContext()).load(templateItem.getBookDetailBean().getCover()).asBitmap().listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean
                    isFirstResource) {
                //封面加载失败时，带占位图和错误图再加载一次。
                Glide.with(getContext()).load(templateItem.getBookDetailBean().getCover())
                        .asBitmap().placeholder(R.drawable.ic_book_loading_big).error(R.drawable
                        .ic_book_load_error_big).dontAnimate().into(mViewTarget);
                // True marks the failure as handled so mViewTarget does not get onLoadFailed for
                // the first request; the retry has no listener, so it cannot loop.
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean
                    isFromMemoryCache, boolean isFirstResource) {
                // False lets the bitmap reach mViewTarget normally.
                return false;
            }
        }).placeholder(R.drawable.ic_book_loading_big).dontAnimate().into(mViewTarget);
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return templateItem;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_item_7105;
    }

    @Override
    public void onClick(View v) {
        // Guard for taps before binding or on items without book data.
        if (templateItem == null || templateItem.getBookDetailBean() == null) {
            return;
        }
        BookDetailBean bookDetailBean = templateItem.getBookDetailBean();
        ReadActivity.start(getContext(), bookDetailBean.toCollBook(), false, bookDetailBean.getCpId(), bookDetailBean.getOpCpId());
    }

}
