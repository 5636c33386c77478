/*
 * Shows a recommended book with a reason line, title, brief, completion status, a row of tag
 * labels and a shadowed cover, and opens the book detail page on tap. initView finds the views,
 * builds one reusable bitmap target and registers the click listener; bindView, which needs those
 * views, fills the texts, rebuilds the tag row through setLabel and loads the cover with a single
 * retry on failure. The three report hooks add the recommendation reason to the reporting
 * parameters, so they read templateItem and expect an item with book data to be bound already.
 */
package com.ll.melbelix.modulation.view.impl;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.ll.melbelix.bookdetail.activity.BookDetailActivity;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.protocol.impl.TemplateItem710800;
import com.ll.melbelix.modulation.view.base.ReportContainerBase;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.widget.ShadowImageView;
import com.qihoo.ftreade.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContainerItem710800 extends ReportContainerBase implements View.OnClickListener {
    private AppCompatTextView mTopInfo;
    private AppCompatTextView mTitle;
    private AppCompatTextView mDes;
    private AppCompatTextView mIsOver;
    /**
     * Container for the tag row; setLabel clears and refills it on each bind.
     */
    private LinearLayout mTag;
    private ShadowImageView mIv;
    private TemplateItem710800 templateItem;
    private ViewTarget mViewTarget;

    @Override
    public void initView() {
        mTopInfo = findById(R.id.container_item_7108_topinfo_tv);
        mTitle = findById(R.id.container_item_7108_title);
        mDes = findById(R.id.container_item_7108_des);
        mIsOver = findById(R.id.container_item_7108_isover_tv);
        mTag = findById(R.id.container_item_7108_tag_tv);
        mIv = findById(R.id.container_item_7108_book_iv);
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
        templateItem = (TemplateItem710800) item;
    }

    @Override
    public void bindView(TemplateBase item, int position) {
        templateItem = (TemplateItem710800) item;
        mTopInfo.setText(templateItem.getBookDetailBean().getRecommenReason());
        mTitle.setText(templateItem.getBookDetailBean().getTitle());
        mDes.setText(templateItem.getBookDetailBean().getBrief());
        // Any nonzero isOver value counts as finished; only 0 shows the serializing label.
        if (templateItem.getBookDetailBean().getIsOver() != 0) {
            mIsOver.setText("完结");
        } else {
            mIsOver.setText("连载中");
        }
        setLabel(templateItem.getBookDetailBean());

        // First request has a placeholder and no error drawable, with animation off; on failure
        // the listener issues the retry.
        Glide.with(getContext()).load(templateItem.getBookDetailBean().getCover()).asBitmap().listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
            @Override
            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean
                    isFirstResource) {
                //封面加载失败时，带占位图和错误图再加载一次。
                Glide.with(getContext()).load(templateItem.getBookDetailBean().getCover())
                        .asBitmap().placeholder(R.drawable.ic_book_loading).error(R.drawable
                        .ic_book_load_error).dontAnimate().into(mViewTarget);
                // True stops the first failure reaching mViewTarget; the retry has the error
                // drawable and no listener, so it ends there.
                return true;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean
                    isFromMemoryCache, boolean isFirstResource) {
                return false;
            }
        }).placeholder(R.drawable.ic_book_loading).dontAnimate().into(mViewTarget);
    }

    /**
     * Builds up to four labels in a fixed order (author, major category, minor category, word
     * count), each skipped when its key appears in hiddenFields; a null or empty hiddenFields
     * hides nothing.
     */
    private void setLabel(BookDetailBean item) {
        // Cleared first so rebinding a reused view does not stack labels from the previous book.
        mTag.removeAllViews();
        List<String> strs = new ArrayList<>();
        // Text fields are also skipped when empty, unlike the word count below.
        if (!(item.getHiddenFields() != null && item.getHiddenFields().size() > 0 && item.getHiddenFields().contains("author")) && !TextUtils.isEmpty(item.getAuthor())) {
            //作者
            strs.add(item.getAuthor());
        }

        if (!(item.getHiddenFields() != null && item.getHiddenFields().size() > 0 && item.getHiddenFields().contains("majorCate")) && !TextUtils.isEmpty(item.getMajorCate())) {
            //主类别
            strs.add(item.getMajorCate());
        }
        if (!(item.getHiddenFields() != null && item.getHiddenFields().size() > 0 && item.getHiddenFields().contains("minorCate")) && !TextUtils.isEmpty(item.getMinorCate())) {
            //次类别
            strs.add(item.getMinorCate());
        }
        // Word count has no emptiness check, so a count of 0 still yields a label of 0 followed by
        // the suffix.
        if (!(item.getHiddenFields() != null && item.getHiddenFields().size() > 0 && item.getHiddenFields().contains("wordCount"))) {
            //字数
            if (item.getWordCount() > 10000) {
                strs.add((int) (item.getWordCount() / 10000) + "万字");
            } else {
                strs.add(item.getWordCount() + "字");
            }
        }

        // Each label is a wrap-content text view at size 10; a separator goes after every label
        // but the last, so n labels give n - 1 separators.
        for (int i = 0; i < strs.size(); i++) {
            TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup
                    .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(params);
            textView.setText(strs.get(i));
            textView.setTextColor(ContextCompat.getColor(getContext(), R.color
                    .common_text_light));
            textView.setTextSize(10.0F);
            mTag.addView(textView);
            if (i != strs.size() - 1) {
                TextView textView1 = new TextView(getContext());
                // Separator is a 1.5 by 2.5 dp block in the label color with 4 dp margins on both
                // sides.
                LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(DisplayUtils
                        .dip2px(1.5f), DisplayUtils.dip2px(2.5f));
                params2.setMargins(DisplayUtils.dip2px(4), 0, DisplayUtils.dip2px(4), 0);
                textView1.setLayoutParams(params2);
                textView1.setBackgroundColor(ContextCompat.getColor(getContext(), R.color
                        .common_text_light));
                mTag.addView(textView1);
            }
        }
    }

    @Override
    protected void onPreReportCount(@NonNull Map<String, String> params) {
        // Same reason value as shown in mTopInfo; this assumes the bound item has book data.
        params.put("reason", templateItem.getBookDetailBean().getRecommenReason());
    }

    @Override
    protected void onPreReportCountShow(@NonNull Map<String, String> params) {
        params.put("reason", templateItem.getBookDetailBean().getRecommenReason());
    }

    @Override
    protected void onPreReportCountClick(@NonNull Map<String, String> params) {
        params.put("reason", templateItem.getBookDetailBean().getRecommenReason());
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return templateItem;
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_item_7108;
    }

    @Override
    public void onClick(View v) {
        if (templateItem == null || templateItem.getBookDetailBean() == null) {
            return;
        }
        // Only the book id is passed to the detail page.
        BookDetailActivity.startBookDetail(getContext(), templateItem.getBookDetailBean().getBookId());
    }
}
