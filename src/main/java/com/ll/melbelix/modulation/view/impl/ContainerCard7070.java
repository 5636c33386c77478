/*
 * Shows a background image behind a two-by-two grid of child item containers. initBind builds the
 * grid rows once from the current items. bindView loads the card's background URL through Glide
 * into mViewTarget, which draws into mIv, and then rebinds the first min(size, 4) children.
 * initView must run first, because it finds mLl and mIv and creates mViewTarget, all of which the
 * binds use.
 */
package com.ll.melbelix.modulation.view.impl;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.RequestListener;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.protocol.impl.TemplateCard7070;
import com.ll.melbelix.modulation.view.ContainerFactory;
import com.ll.melbelix.modulation.view.base.ContainerBase;
import com.ll.melbelix.modulation.view.base.ReportContainerBase;
import com.ll.melbelix.utils.DisplayUtils;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;

public class ContainerCard7070 extends ReportContainerBase {

    private List<TemplateBase> itemTemplates;
    private List<ContainerBase> items = new ArrayList<>();

    private LinearLayout mLl;
    private AppCompatImageView mIv;
    private TemplateCard7070 mTemplateCard7070;
    private ViewTarget mViewTarget;

    @Override
    public void initBind(TemplateBase template, int index) {
        mTemplateCard7070 = (TemplateCard7070) template;
        itemTemplates = template.getItems();
        // A null or empty item list leaves the previous grid and the items list as they were.
        if (itemTemplates != null && itemTemplates.size() > 0) {
            // items is cleared together with the layout so that it stays index-aligned with the
            // children that the bindView loop addresses by position.
            items.clear();
            mLl.removeAllViews();
            mLl.setOrientation(LinearLayout.VERTICAL);
            // Two rows are always added; when the items fill only the first row, the second row
            // stays empty but still takes its margins.
            for (int i = 0; i < 2; i++) {
                LinearLayout linearLayout = new LinearLayout(getContext());
                LinearLayout.LayoutParams ql = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                // The first row gets a 16dp top margin; the second gets 14dp on top and 2dp at the
                // bottom.
                if (i == 0) {
                    ql.topMargin = DisplayUtils.dip2px(16.0F);
                } else {
                    ql.topMargin = DisplayUtils.dip2px(14.0F);
                    ql.bottomMargin = DisplayUtils.dip2px(2.0F);
                }
                linearLayout.setLayoutParams(ql);
                // The index check stops filling once the items run out: with 3 items, row 0 gets
                // items 0 and 1 and row 1 gets item 2, so items holds three containers. Any item
                // beyond the fourth is ignored.
                for (int j = 0; j < 2 && i * 2 + j < itemTemplates.size(); j++) {
                    ContainerBase containerBase = ContainerFactory.buildAndInflate(getContext(), itemTemplates.get(j).getContainerId());
                    LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
                    l.weight = 1;
                    // Only the second column gets an 11dp left margin, which makes the gap between
                    // the columns and leaves none at the left edge.
                    if(j == 0) {
                        l.leftMargin = 0;
                    }else {
                        l.leftMargin = DisplayUtils.dip2px(11.0F);
                    }
                    int k = i * 2 + j;
                    containerBase.onBind(itemTemplates.get(k), k);
                    items.add(containerBase);
                    View bookView = containerBase.getItemView();
                    linearLayout.addView(bookView, l);
                }
                mLl.addView(linearLayout);
            }
        }
    }

    /**
     * 设置 背景图
     *
     * @param bgImg 背景图 url
     */
    private void setBgImg(String bgImg) {
        Glide.with(getContext())
                .load(bgImg)
                .asBitmap()
                .listener(new RequestListener<String, Bitmap>() {
                    // Returning true tells Glide this failure is handled, so the target's
                    // onLoadFailed is not called for the first attempt. Instead a second load of
                    // the same URL without a listener goes to the same target, and if that load
                    // also fails, onLoadFailed shows the error drawable.
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        //失败
                        Glide.with(getContext()).load(bgImg).asBitmap().into(mViewTarget);
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide still deliver the bitmap to mViewTarget.
                        return false;
                    }
                }).into(mViewTarget);
    }

    @Override
    public void bindView(TemplateBase template, int index) {
        mTemplateCard7070 = (TemplateCard7070) template;
        itemTemplates = template.getItems();
        // Only the background load is guarded; the loop below still needs a non-null item list.
        if (mTemplateCard7070 != null) {
            setBgImg(mTemplateCard7070.getCardAttr().getBgImg());
        }
        // items.get(i) is indexed directly, so initBind must have built at least min(size, 4)
        // children for an item list of this length.
        for (int i = 0; i < (itemTemplates.size() > 4 ? 4 : itemTemplates.size()); i++) {
            items.get(i).onBind(itemTemplates.get(i), i);
        }
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return mTemplateCard7070;
    }

    @Override
    public void initView() {
        mLl = (LinearLayout) findById(R.id.container_card_7070_ll);
        mIv = (AppCompatImageView) findById(R.id.container_card_7070_iv);
        // A single target is reused for every load of the background: it shows the placeholder
        // when a load starts, the error drawable when it fails and the bitmap when it is ready.
        // Passing the same target to into() again replaces the request still attached to it.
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
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> glideAnimation) {
                view.setImageBitmap(resource);
            }
        };
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_card_7070;
    }

}
