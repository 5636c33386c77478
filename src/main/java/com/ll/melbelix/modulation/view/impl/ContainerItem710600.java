/*
 * Shows a single cover image for the bound book, center-cropped with rounded corners, and reacts
 * to no taps. initView only finds the image view; bindView stores the item and loads the cover
 * straight into that view, and if the first load fails a second request with an error drawable is
 * issued. getTemplate returns the item kept by initBind or bindView.
 */
package com.ll.melbelix.modulation.view.impl;

import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.protocol.impl.TemplateItem710600;
import com.ll.melbelix.modulation.view.base.ReportContainerBase;
import com.ll.melbelix.pangolin.searchAd.searchResultAd.RoundedCornersTransformation2;
import com.qihoo.ftreade.R;

public class ContainerItem710600 extends ReportContainerBase {
    private ImageView mIv;
    private ViewTarget mViewTarget;
    private TemplateItem710600 templateItem;

    @Override
    public void initView() {
        mIv = findById(R.id.container_item_7106_siv);
    }

    @Override
    public void initBind(TemplateBase item, int position) {
        templateItem = (TemplateItem710600) item;
    }

    @Override
    public void bindView(TemplateBase item, int position) {
        templateItem = (TemplateItem710600) item;
        // First attempt has only a placeholder; transformations run in array order, so the bitmap
        // is center-cropped before its corners are rounded with radius 4.
        Glide.with(getContext()).load(templateItem.getBookDetailBean().getCover()).asBitmap().listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean
                    isFirstResource) {
                //封面加载失败时，带占位图和错误图再加载一次。
                Glide.with(getContext()).load(templateItem.getBookDetailBean().getCover())
                        .placeholder(R.drawable.ic_book_loading).error(R.drawable
                        .ic_book_load_error)
                        .transform(new BitmapTransformation[]{new CenterCrop(getContext()), new RoundedCornersTransformation2(getContext(), 4)}).into(mIv);
                // True tells Glide this first failure is handled, since the retry above takes
                // over; the retry has no listener, so a second failure just shows the error
                // drawable.
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean
                    isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        }).placeholder(R.drawable.ic_book_loading).transform(new BitmapTransformation[]{new CenterCrop(getContext()),
                new RoundedCornersTransformation2(getContext(), 4)}).into(mIv);
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return templateItem;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_item_7106;
    }
}
