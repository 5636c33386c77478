/*
 * Shows a book-list banner: a left-to-right gradient background built from two template colors, a
 * title and description, and up to three cover images loaded with Glide. initView finds the views
 * and builds one bitmap target per cover. bindView stores the template and fills everything from
 * it. onClick reads the stored template, takes source and title from its action URL's query, picks
 * one of the images at random and opens the book-list page with them.
 */
package com.ll.melbelix.modulation.view.impl;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.protocol.impl.TemplateItem801100;
import com.ll.melbelix.modulation.view.base.ReportContainerBase;
import com.ll.melbelix.ui.activity.BookListMoreActivity;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.widget.ShadowImageView;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.Map;

public class ContainerItem801100 extends ReportContainerBase implements View.OnClickListener {

    /**
     * The three cover slots, filled in order from the template's image list.
     */
    private ShadowImageView mBookOneIv, mBookTwoIv, mBookThreeIv;
    private AppCompatTextView mTitle, mDes;
    private RelativeLayout rl;

    private TemplateItem801100 templateItem;

    /**
     * One reusable target per cover slot, each paired with the slot of the same order, so a rebind
     * replaces that slot's earlier load.
     */
    private ViewTarget mViewTargetBookOne, mViewTargetBookTwo, mViewTargetBookThree;

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_item_8011;
    }

    @Override
    public void initView() {
        rl = findById(R.id.container_item8011_bg_rl);
        mTitle = findById(R.id.container_item8011_title_tv);
        mDes = findById(R.id.container_item8011_des_tv);
        mBookOneIv = findById(R.id.container_item8011_book_one_iv);
        mBookTwoIv = findById(R.id.container_item8011_book_two_iv);
        mBookThreeIv = findById(R.id.container_item8011_book_three_iv);

        // All three targets behave alike: they show the placeholder when a load starts, the error
        // drawable on failure and the bitmap when it is ready.
        mViewTargetBookOne = new ViewTarget<ShadowImageView, Bitmap>(mBookOneIv) {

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

        mViewTargetBookTwo = new ViewTarget<ShadowImageView, Bitmap>(mBookTwoIv) {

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

        mViewTargetBookThree = new ViewTarget<ShadowImageView, Bitmap>(mBookThreeIv) {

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

        setOnViewClickListener(this);
    }

    @Override
    public void initBind(TemplateBase data, int position) {
        // Only keeps the template, so getTemplate and onClick work without the views being bound.
        templateItem = (TemplateItem801100) data;
    }

    @Override
    public void bindView(TemplateBase data, int position) {
        templateItem = (TemplateItem801100) data;
        // Both colors go through Color.parseColor, which accepts forms such as "#RRGGBB" and
        // throws IllegalArgumentException for a string it cannot parse, so the template must carry
        // valid color strings.
        GradientDrawable drawable = new GradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT, new int[]{Color.parseColor(templateItem.getLeftColor()), Color.parseColor(templateItem.getRightColor())});
        // Rounds the gradient's corners by 2dp, converted to pixels for the current screen.
        drawable.setCornerRadius(DisplayUtils.dip2px(2.0F));
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        rl.setBackground(drawable);
        mTitle.setText(templateItem.getTitle());
        mDes.setText(templateItem.getDes());
        // Indexes 0, 1 and 2 go to the first, second and third cover; further images are not
        // loaded, and when the list is shorter the remaining slots are not touched by this bind.
        for (int i = 0; i < templateItem.getImgs().size(); i++) {
            // Final so that the listener's retry reloads the same URL as its slot's first attempt.
            final String tempImg = templateItem.getImgs().get(i);
            if (i == 0) {
                // The first attempt has only a placeholder; on failure, onException issues a
                // single retry with an error drawable into the same target and returns true so
                // Glide skips onLoadFailed for the first attempt, while returning false from
                // onResourceReady lets the bitmap reach the target.
                Glide.with(getContext())
                        .load(tempImg)
                        .asBitmap()
                        .listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                // 当上一步封面加载出错时，需要重新给大图请求启动一次请求
                                Glide.with(getContext())
                                        .load(tempImg)
                                        .asBitmap()
                                        .placeholder(R.drawable.ic_book_loading)
                                        .error(R.drawable.ic_book_load_error)
                                        .dontAnimate()
                                        .into(mViewTargetBookOne);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        }).placeholder(R.drawable.ic_book_loading).dontAnimate().into(mViewTargetBookOne);
            } else if (i == 1) {
                // Same two-step load as the first slot, into the second target.
                Glide.with(getContext())
                        .load(tempImg)
                        .asBitmap()
                        .listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                // 当上一步封面加载出错时，需要重新给大图请求启动一次请求
                                Glide.with(getContext())
                                        .load(tempImg)
                                        .asBitmap()
                                        .placeholder(R.drawable.ic_book_loading)
                                        .error(R.drawable.ic_book_load_error)
                                        .dontAnimate()
                                        .into(mViewTargetBookTwo);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        }).placeholder(R.drawable.ic_book_loading).dontAnimate().into(mViewTargetBookTwo);
            } else if (i == 2) {
                // Same two-step load, into the third target.
                Glide.with(getContext())
                        .load(tempImg)
                        .asBitmap()
                        .listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                // 当上一步封面加载出错时，需要重新给大图请求启动一次请求
                                Glide.with(getContext())
                                        .load(tempImg)
                                        .asBitmap()
                                        .placeholder(R.drawable.ic_book_loading)
                                        .error(R.drawable.ic_book_load_error)
                                        .dontAnimate()
                                        .into(mViewTargetBookThree);
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        }).placeholder(R.drawable.ic_book_loading).dontAnimate().into(mViewTargetBookThree);
            }
        }
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return templateItem;
    }

    @Override
    public void onClick(View v) {
        if (templateItem == null) {
            return;
        }
        // The page's source and title come from the action URL's query parameters; if parsing
        // gives null, the tap opens nothing.
        Map<String, String> map = UrlDispatcher.parseQuery(templateItem.getActUrl());
        ArrayList<String> list = templateItem.getImgs();
        // Math.random returns a value in [0, 1), so scaling by the list size and truncating gives
        // an index inside the list: with three images, 0.7 becomes 2.1 and picks index 2.
        double d = Math.random();
        String img = list.get((int) (d * templateItem.getImgs().size()));
        if (map != null) {
            // Opens the list page with the parsed source and title, the template's description and
            // the randomly chosen image.
            BookListMoreActivity.startBookListMore(getContext(), map.get("source"), map.get("title"), templateItem.getDes(), img);
        }
    }
}
