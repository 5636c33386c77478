/*
 * Shows one book card with description, brief, read count, title and a rounded cover, and opens
 * the reader when the card is tapped. initView looks up the views, builds a single bitmap target
 * for the cover and registers itself as click listener; it must run before bindView, which uses
 * those views. initBind and bindView both store the bound item so getTemplate and onClick see it,
 * and bindView also fills the texts and starts the cover load, retrying once with an error
 * drawable if the first load fails.
 */
package com.ll.melbelix.modulation.view.impl;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.protocol.impl.TemplateItem710400;
import com.ll.melbelix.modulation.view.base.ReportContainerBase;
import com.ll.melbelix.pangolin.searchAd.searchResultAd.RoundedCornersTransformation2;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.qihoo.ftreade.R;

public class ContainerItem710400 extends ReportContainerBase implements View.OnClickListener {
    private AppCompatTextView mDes;
    private TextView mBrief;
    private AppCompatTextView mReadNum;
    private TextView mTitle;
    private AppCompatImageView mIv;
    /**
     * Bound item; it stays null until initBind or bindView runs, which is why onClick checks it.
     */
    private TemplateItem710400 templateItem;
    private ViewTarget mViewTarget;

    @Override
    public void initView() {
        mDes = findById(R.id.container_item_7104_des);
        mBrief = findById(R.id.container_item_7104_brief);
        mIv = findById(R.id.container_item_7104_siv);
        mReadNum = findById(R.id.container_item_7104_readnum);
        mTitle = findById(R.id.container_item_7104_title);

        // Built once and reused for every bind, so each load writes straight into mIv; whatever
        // placeholder or error drawable Glide passes in is shown as-is.
        mViewTarget = new ViewTarget<AppCompatImageView, Bitmap>(mIv) {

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
        templateItem = (TemplateItem710400) item;
    }

    @Override
    public void bindView(TemplateBase item, int position) {
        templateItem = (TemplateItem710400) item;
        mDes.setText(templateItem.getBookDetailBean().getDesc());
        mBrief.setText(templateItem.getBookDetailBean().getBrief());
        // Count and the fixed suffix joined as one string, e.g. a count of 1200 gives "1200"
        // followed by the suffix.
        String readNumStr = templateItem.getBookDetailBean().getReadCount() + "人阅读";
        mReadNum.setText(readNumStr);
        mTitle.setText(templateItem.getBookDetailBean().getTitle());
        // First attempt has a placeholder but no error drawable; on failure the listener starts a
        // second request that adds the error drawable and has no listener, so a second failure
        // ends at the error image instead of another retry.
        Glide.with(getContext()).load(templateItem.getBookDetailBean().getImage()).asBitmap().
                transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundedCornersTransformation2(getContext(), 2)}).listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean
                    isFirstResource) {
                //封面加载失败时，带占位图和错误图再加载一次。
                Glide.with(getContext()).load(templateItem.getBookDetailBean().getImage()).asBitmap().
                        transform(new com.bumptech.glide.load.resource.bitmap.BitmapTransformation[]{new RoundedCornersTransformation2(getContext(), 2)})
                        .placeholder(R.drawable.ic_book_loading)
                        .error(R.drawable.ic_book_load_error)
                        .into(mViewTarget);
                // Returning true tells Glide the failure was handled, so the target's onLoadFailed
                // is not called for this first request.
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean
                    isFromMemoryCache, boolean isFirstResource) {
                // False lets Glide hand the bitmap on to mViewTarget as usual.
                return false;
            }
        }).placeholder(R.drawable.ic_book_loading).into(mViewTarget);
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return templateItem;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_item_7104;
    }

    @Override
    public void onClick(View v) {
        // A tap before any bind, or on an item with no book data, does nothing.
        if (templateItem == null || templateItem.getBookDetailBean() == null) {
            return;
        }
        BookDetailBean bookDetailBean = templateItem.getBookDetailBean();
        // Opens the reader with the book converted by toCollBook, a false flag, and both ids taken
        // from the same bean.
        ReadActivity.start(getContext(), bookDetailBean.toCollBook(), false, bookDetailBean.getCpId(), bookDetailBean.getOpCpId());
    }

}
