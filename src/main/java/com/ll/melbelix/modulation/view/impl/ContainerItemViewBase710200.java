/*
 * Shows one book as a cover, a title and a short introduction, and opens its detail page when
 * tapped. initView finds the views and builds the cover target once. bindView casts the template,
 * fills the texts, starts the cover load and installs the click handler. The handler reads the
 * stored template at click time and passes the book id together with both cp ids.
 */
package com.ll.melbelix.modulation.view.impl;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.ll.melbelix.bookdetail.activity.BookDetailActivity;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.protocol.impl.TemplateItem710000;
import com.ll.melbelix.modulation.view.base.ReportContainerViewBase;
import com.ll.melbelix.widget.ShadowImageView;
import com.qihoo.ftreade.R;

public class ContainerItemViewBase710200 extends ReportContainerViewBase {

    private AppCompatTextView mBookNameTv;
    private ShadowImageView mBookImage;
    private AppCompatTextView mBookDecTv;

    private TemplateItem710000 templateCard;

    private ViewTarget mViewTarget;

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_item_7102;
    }

    @Override
    public void initView() {
        mBookImage = findById(R.id.widget_common_book_item_cover);
        mBookNameTv = findById(R.id.widget_common_book_item_title);
        mBookDecTv = findById(R.id.widget_common_book_item_short_intro);

        // Reused on every bind, so a new load into it replaces the previous one; it shows the
        // placeholder, the error image or the bitmap on the cover.
        mViewTarget = new ViewTarget<ShadowImageView, Bitmap>(mBookImage) {

            @Override
            public void onLoadStarted(Drawable placeholder) {
                view.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                view.setImageDrawable(errorDrawable);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                view.setImageBitmap(resource);
            }
        };
    }

    @Override
    protected void bindView(TemplateBase data) {
        templateCard = (TemplateItem710000) data;
        // 将模板中的数据填充至界面中
        mBookNameTv.setText(templateCard.getBookDetailBean().getTitle());
        mBookDecTv.setText(templateCard.getBookDetailBean().getShortIntro());

        // A single request with both a placeholder and an error drawable, so a failure shows the
        // error image at once, with no retry.
        Glide.with(getContext())
                .load(templateCard.getBookDetailBean().getCover())
                .asBitmap()
                .placeholder(R.drawable.ic_book_loading)
                .error(R.drawable.ic_book_load_error)
                .dontAnimate()
                .into(mViewTarget);
        // Set again on each bind; because the handler reads the field rather than a captured copy,
        // a tap uses the most recently bound template.
        setOnViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens for a missing template or missing book data.
                if (templateCard == null || templateCard.getBookDetailBean() == null) {
                    return;
                }
                BookDetailActivity.startBookDetailWithCp(getContext(), templateCard.getBookDetailBean().getBookId(), templateCard.getBookDetailBean().getCpId(), templateCard.getBookDetailBean().getOpCpId());
            }
        });
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return templateCard;
    }
}
