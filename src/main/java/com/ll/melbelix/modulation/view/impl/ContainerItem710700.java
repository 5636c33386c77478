/*
 * Shows an item with an image, title and description and, on tap, hands the item's action URL to
 * the app's URL dispatcher. initView finds the views, builds one reusable bitmap target and
 * registers the click listener, and has to run before bindView. initBind and bindView keep the
 * bound item; bindView fills the texts and loads the image without transformation, retrying once
 * with an error drawable if that fails.
 */
package com.ll.melbelix.modulation.view.impl;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.protocol.impl.TemplateItem710700;
import com.ll.melbelix.modulation.view.base.ReportContainerBase;
import com.ll.melbelix.router.UrlDispatcher;
import com.qihoo.ftreade.R;

public class ContainerItem710700 extends ReportContainerBase implements View.OnClickListener {
    private AppCompatImageView mIv;
    private AppCompatTextView mDesc;
    private AppCompatTextView mTtitle;
    private ViewTarget mViewTarget;
    private TemplateItem710700 templateItem;

    @Override
    public void initView() {
        mIv = findById(R.id.container_item_7107_iv);
        mTtitle = findById(R.id.container_item_7107_title);
        mDesc = findById(R.id.container_item_7107_desc);
        // Target kept for all binds; it puts the placeholder, error drawable or bitmap onto mIv.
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
        templateItem = (TemplateItem710700) item;
    }

    @Override
    public void bindView(TemplateBase item, int position) {
        templateItem = (TemplateItem710700) item;
        mTtitle.setText(templateItem.getmTitle());
        mDesc.setText(templateItem.getmDesc());
        // dontTransform leaves the bitmap as decoded, with no crop or rounding; the first request
        // has neither placeholder nor error drawable, so failure is left to the listener.
        Glide.with(getContext()).load(templateItem.getmImg()).asBitmap().listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean
                    isFirstResource) {
                //图片加载失败时，带错误图再加载一次。
                Glide.with(getContext()).load(templateItem.getmImg())
                        .asBitmap()
                        .error(R.drawable
                                .ic_hot_sort_error).dontTransform().into(mViewTarget);
                // True marks the failure handled; the retry carries the error drawable and no
                // listener, so it ends there instead of retrying again.
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean
                    isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        }).dontTransform().into(mViewTarget);
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return templateItem;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_item_7107;
    }

    @Override
    public void onClick(View v) {
        // Only the item is checked here; the URL itself is passed to the dispatcher as returned.
        if (templateItem == null) {
            return;
        }
        UrlDispatcher.dispatch(getContext(), templateItem.getmActUrl(), null);
    }

}
