/*
 * Renders one book row. The constructor inflates the layout, caches its child views and builds one
 * Glide target bound to the cover image. setBookDetailBean then fills the row from a
 * BookDetailBean: the cover loads asynchronously through that reused target, and title, intro and
 * author are set directly. setLabels rebuilds the label strip from scratch on each bind, so a row
 * bound again for another book keeps no old labels or stale cover.
 */
package com.ll.melbelix.modulation.view.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.ll.melbelix.model.bean.BookDetailBean;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.UIUtils;
import com.ll.melbelix.widget.ShadowImageView;
import com.qihoo.ftreade.R;

public class DisplayMoreListItemView extends ConstraintLayout {

    private ShadowImageView cover;
    private AppCompatTextView title;
    private AppCompatTextView shortIntro;
    private AppCompatTextView author;
    private LinearLayout labelsContainer;
    /**
     * Created once and reused for every load, so each new Glide request into it replaces the one
     * left over from the previous bind instead of stacking up.
     */
    private ViewTarget coverTarget;

    public DisplayMoreListItemView(Context context) {
        this(context, null);
    }

    public DisplayMoreListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DisplayMoreListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaches the layout's children to this view itself, and the findViewById calls below
        // depend on that having happened first.
        inflate(context, R.layout.display_more_list_item_view, this);
        cover = (ShadowImageView) findViewById(R.id.book_cover);
        title = (AppCompatTextView) findViewById(R.id.book_title);
        shortIntro = (AppCompatTextView) findViewById(R.id.book_short_intro);
        author = (AppCompatTextView) findViewById(R.id.book_author_tv);
        labelsContainer = (LinearLayout) findViewById(R.id.book_labels);
        // Each callback writes straight into the cover, so the placeholder shows while the image
        // loads and the error drawable replaces it on failure.
        coverTarget = new ViewTarget<ShadowImageView, Bitmap>(cover) {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> transition) {
                view.setImageBitmap(resource);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                view.setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                view.setImageDrawable(errorDrawable);
            }
        };
    }

    public void setBookDetailBean(@NonNull BookDetailBean bookData) {
        if (!TextUtils.isEmpty(bookData.getCover())) {
            Glide.with(getContext())
                    .load(bookData.getCover())
                    .asBitmap()
                    .placeholder(R.drawable.ic_book_loading)
                    .into(coverTarget);
        } else {
            // Cancels any load still pending from an earlier bind, so a late image for another
            // book cannot land on this row after it is cleared.
            Glide.clear(coverTarget);
            cover.setImageDrawable(null);
        }
        title.setText(bookData.getTitle());
        shortIntro.setText(bookData.getShortIntro());
        author.setText(bookData.getAuthor());
        setLabels(bookData);
    }

    private void setLabels(@NonNull BookDetailBean bookData) {
        int startMargin = DisplayUtils.dip2px(4.0F);
        // Removing the old children first keeps repeated binds from appending labels after those
        // of the previous book.
        labelsContainer.removeAllViews();

        AppCompatTextView labelTv;
        ConstraintLayout.LayoutParams lp;

        if (!TextUtils.isEmpty(bookData.getMajorCate())) {
            labelTv = new AppCompatTextView(getContext());
            labelTv.setTextSize(10);
            labelTv.setTextColor(Color.parseColor("#FF9EA7AF"));
            labelTv.setMaxLines(1);
            labelTv.setText(bookData.getMajorCate());
            lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = startMargin;
            labelTv.setLayoutParams(lp);
            labelsContainer.addView(labelTv);
        }

        if (!TextUtils.isEmpty(bookData.getMinorCate())) {
            // A divider goes between the two categories only when the major one was added; with no
            // major category, the minor label comes first with no leading divider.
            if (labelsContainer.getChildCount() > 0) {
                labelsContainer.addView(createDividerView(getContext()));
            }
            labelTv = new AppCompatTextView(getContext());
            labelTv.setTextSize(10);
            labelTv.setTextColor(Color.parseColor("#FF9EA7AF"));
            labelTv.setMaxLines(1);
            labelTv.setText(bookData.getMinorCate());
            lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = startMargin;
            labelTv.setLayoutParams(lp);
            labelsContainer.addView(labelTv);
        }

        // The strip always ends with the word count, so it reads as one of: count alone; a
        // category, divider, count; or major, divider, minor, divider, count.
        if (labelsContainer.getChildCount() > 0) {
            labelsContainer.addView(createDividerView(getContext()));
        }
        // word count, shown in units of ten thousand above 10000
        labelTv = new AppCompatTextView(getContext());
        // The test is strictly greater than, so 10000 stays as 10000字, while 123456 becomes 12万字
        // with the fraction dropped.
        if (bookData.getWordCount() > 10000) {
            labelTv.setText((int) (bookData.getWordCount() / 10000) + "万字");
        } else {
            labelTv.setText(bookData.getWordCount() + "字");
        }
        labelTv.setTextSize(10);
        labelTv.setTextColor(Color.parseColor("#FF9EA7AF"));
        labelTv.setMaxLines(1);
        lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = startMargin;
        labelTv.setLayoutParams(lp);
        labelsContainer.addView(labelTv);
    }

    /**
     * Builds a small, vertically centered bar, 1.5 by 2.5 dp with a 4 dp left margin, in the light
     * text color. It uses LinearLayout parameters because it goes into the LinearLayout label
     * strip.
     */
    static View createDividerView(Context context) {
        View divider = new View(context);
        divider.setBackgroundColor(UIUtils.getColor(context.getResources(), R.color.common_text_light));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtils.dip2px(1.5f), DisplayUtils.dip2px(2.5f));
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = DisplayUtils.dip2px(4.0F);
        divider.setLayoutParams(lp);
        return divider;
    }
}
