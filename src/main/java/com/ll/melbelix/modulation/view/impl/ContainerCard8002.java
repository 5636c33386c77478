/*
 * Fills a video card from its first child book: the card title and divider, the book title and
 * short intro, the video cover, the book cover and a blurred copy of the video cover as
 * background. initBind extracts the card and the first child's BookDetailBean, and bindView calls
 * it before filling the views. A click goes to onViewClicked and then opens the video page through
 * UrlDispatcher with the card's mid.
 */
package com.ll.melbelix.modulation.view.impl;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.modulation.protocol.base.BookTemplateItemBase;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.protocol.base.TemplateCardBase;
import com.ll.melbelix.modulation.view.base.ReportContainerBase;
import com.ll.melbelix.router.UrlDispatcher;
import com.qihoo.ftreade.R;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class ContainerCard8002 extends ReportContainerBase {

    /**
     * initBind does not reset this field, so a card with no book child keeps showing the book from
     * the previous bind.
     */
    private BookDetailBean bookDetailData;
    private TemplateCardBase mTemplateBase;
    private ImageView videoCoverImage, videoBottomImage;
    private ImageView bookCoverImage;
    private TextView bookTitleLabel, bookBriefLabel;
    private TextView cardTitleLabel;
    private View moduleDivider;

    private BlurTransformation blurTransformation;


    @Override
    protected int getItemLayoutId() {
        return R.layout.container_card_8002;
    }

    @Override
    protected void initBind(TemplateBase template, int templatePosition) {
        // A template that is not a TemplateCardBase leaves both fields as they were.
        if(template instanceof TemplateCardBase) {
            mTemplateBase = (TemplateCardBase) template;
            List<TemplateBase> childItems = mTemplateBase.getItems();
            if(childItems!=null && childItems.size()>0) {
                TemplateBase item = childItems.get(0);
                if(item instanceof BookTemplateItemBase){
                    bookDetailData = ((BookTemplateItemBase) item).getBookDetailBean();
                }
            }
        }
    }

    @Override
    protected void bindView(TemplateBase template, int templatePosition) {
        // Extraction is done here on every bind, so the fields always reflect the latest template
        // that matches.
        initBind(template,templatePosition);
        if(mTemplateBase!=null) {
            cardTitleLabel.setText(mTemplateBase.getCardAttr().getTitle());
            moduleDivider.setVisibility(mTemplateBase.isShowBottomDivider()?View.VISIBLE : View.GONE);
        }
        if(bookDetailData!=null) {
            bookTitleLabel.setText(bookDetailData.getTitle());
            bookBriefLabel.setText(bookDetailData.getShortIntro());

            // Glide loads asynchronously: the placeholder shows while loading and the error
            // drawable replaces it on failure.
            Glide.with(getContext()).load(bookDetailData.getVideoCover())
                    .asBitmap()
                    .placeholder(R.drawable.ic_book_loading_big)
                    .error(R.drawable.ic_book_load_error_big)
                    .into(videoCoverImage);

            Glide.with(getContext()).load(bookDetailData.getCover())
                    .asBitmap()
                    .placeholder(R.drawable.ic_book_loading)
                    .error(R.drawable.ic_book_load_error)
                    .into(bookCoverImage);

            // 视频封面模糊后作为底部背景
            Glide.with(getContext()).load(bookDetailData.getVideoCover())
                    .asBitmap()
                    .dontAnimate()
                    .transform(new Transformation[]{blurTransformation})
                    .into(videoBottomImage);

        }
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return mTemplateBase;
    }

    @Override
    public void initView() {
        videoCoverImage = (ImageView) findById(R.id.video_cover);
        videoBottomImage = (ImageView) findById(R.id.video_info_bg);
        bookCoverImage = (ImageView) findById(R.id.book_cover);
        bookTitleLabel = (TextView) findById(R.id.book_title);
        bookBriefLabel = (TextView) findById(R.id.book_brief);
        moduleDivider = findById(R.id.video_divider);
        cardTitleLabel = (TextView) findById(R.id.container_card8002_title);
        // Built once with radius 25 on Glide's bitmap pool and reused for every bind, so initView
        // must run before bindView.
        blurTransformation = new BlurTransformation(getContext(), Glide.get(getContext()).getBitmapPool(), 25);
    }

    @Override
    public void onClick(int position) {
        super.onClick(position);
        onViewClicked(mTemplateBase, position);
        // Relies on a card having been bound, since mTemplateBase supplies the mid.
        UrlDispatcher.createRouter(getContext()).createFunctionUrl("gotoVideoPage").appendParam("mid", String.valueOf(mTemplateBase.getMid())).open();
    }
}
