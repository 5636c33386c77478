/*
 * Shows one book in a ranked list: its title, a cover loaded through Glide, and one statistic
 * whose kind is chosen by the first character of the book's rank type. initView looks up the views
 * and builds the cover target once. bindView stores the template, fills the views and starts the
 * cover load, and initBind only stores the template. onClick reads that stored template to open
 * the book's detail page, so a tap after a rebind uses the latest book.
 */
package com.ll.melbelix.modulation.view.impl;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;
import com.ll.melbelix.bookdetail.activity.BookDetailActivity;
import com.ll.melbelix.modulation.protocol.base.TemplateBase;
import com.ll.melbelix.modulation.protocol.impl.TemplateItem711000;
import com.ll.melbelix.modulation.view.base.ReportContainerBase;
import com.ll.melbelix.widget.ShadowImageView;
import com.qihoo.ftreade.R;

public class ContainerItem711000 extends ReportContainerBase implements View.OnClickListener {

    private ShadowImageView mIv;
    private TextView title;
    private TextView mDes;

    private TemplateItem711000 templateItem;

    /**
     * Built once in initView and reused on every bind, so a new load into it replaces the previous
     * request when the item is rebound; its callbacks put the placeholder, the error drawable or
     * the bitmap on the cover.
     */
    private ViewTarget mViewTarget;

    @Override
    protected int getItemLayoutId() {
        return R.layout.container_item_7110;
    }

    @Override
    public void initView() {
        mIv = findById(R.id.container_item_7110_iv);
        title = findById(R.id.container_item_7110_title_tv);
        mDes = findById(R.id.container_item_7110_tv);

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
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                view.setImageBitmap(resource);
            }
        };

        setOnViewClickListener(this);
    }

    @Override
    public void initBind(TemplateBase data, int position) {
        // Only stores the template, so getTemplate and onClick have data without the views being
        // filled.
        templateItem = (TemplateItem711000) data;
    }

    @Override
    public void bindView(TemplateBase data, int position) {
        templateItem = (TemplateItem711000) data;
        title.setText(templateItem.getBookDetailBean().getTitle());
        String pre = templateItem.getBookDetailBean().getRkType();
        // Only the first character of the rank type picks the statistic; any first character other
        // than 1, 4, 6, 7 or 8 leaves mDes showing its earlier text.
        pre = pre.substring(0, 1);
        if (pre.equals("1")) {
            float f = templateItem
                    .getBookDetailBean().getPopular();
            String hotStr;
            // Example: 25000 gives "2.5万人气", exactly 10000 gives "1万人气", and anything lower gives
            // the fixed "小于1万人气".
            if (f > 10000) {
                hotStr = String.format("%.1f万人气",
                        f / 10000);
            } else if (f == 10000) {
                hotStr = "1万人气";
            } else {
                hotStr = "小于1万人气";
            }
            SpannableString ss = new SpannableString(hotStr + "");

            // Bolds all but the two-character suffix, so in "2.5万人气" the bold part is "2.5万".
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length() - 2,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mDes.setText(ss);
        }else   if (pre.equals("6")) {
            // An empty or null retain value shows "0留存", so the bold part is a visible zero.
            String ts = TextUtils.isEmpty(templateItem
                    .getBookDetailBean().getRetain()  )? "0留存": templateItem
                    .getBookDetailBean().getRetain()  + "留存";
            SpannableString ss = new SpannableString(ts);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length() - 2,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mDes.setText(ss);
        } else if (pre.equals("4")) {
            String ts =   templateItem
                    .getBookDetailBean().getCollection() + "飙升值";
            SpannableString ss = new SpannableString(ts);
            // The suffixes "飙升值" here and "新读者" below are three characters long, hence length - 3
            // leaves only the number bold.
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length() - 3,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mDes.setText(ss);
        } else if (pre.equals("7")) {
            String ts =   templateItem
                    .getBookDetailBean().getPotential() + "新读者";
            SpannableString ss = new SpannableString(ts);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length() - 3,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mDes.setText(ss);
        }   else if (pre.equals("8")) {
            float f =    templateItem
                    .getBookDetailBean().getWordCount() ;
            // Shown for a zero or negative count. Example: 123456 gives "12.3万字", 800 gives
            // "800字", and exactly 10000 takes the second branch as "10000字".
            String fs = "- 字";
            if (f > 10000) {
                fs = String.format("%.1f万字", f / 10000);
            } else if (f > 0) {
                fs = String.format("%.0f字", f);

            }
            SpannableString ss = new SpannableString(fs);
            ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length() - 1,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            mDes.setText(ss);

        }


        // The first request has a placeholder but no error drawable; if it fails, onException
        // starts one more request that has an error drawable, and only a failure of that retry
        // shows the error image.
        Glide.with(getContext())
                .load(templateItem
                        .getBookDetailBean().getCover())
                .asBitmap()
                .listener(new com.bumptech.glide.request.RequestListener<String, Bitmap>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                        // 当上一步封面加载出错时，需要重新给大图请求启动一次请求
                        Glide.with(getContext())
                                .load(templateItem
                                        .getBookDetailBean().getCover())
                                .asBitmap()
                                .placeholder(R.drawable.ic_book_loading)
                                .error(R.drawable.ic_book_load_error)
                                .dontAnimate()
                                .into(mViewTarget);
                        // Returning true marks the failure as handled, so the target's
                        // onLoadFailed is skipped for the first attempt and the placeholder stays
                        // while the retry runs.
                        return true;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Returning false lets Glide hand the bitmap to mViewTarget as usual.
                        return false;
                    }
                }).placeholder(R.drawable.ic_book_loading).dontAnimate().into(mViewTarget);
    }

    @Nullable
    @Override
    public TemplateBase getTemplate() {
        return templateItem;
    }

    @Override
    public void onClick(View v) {
        // A tap before any bind, or on a template without book data, does nothing.
        if (templateItem == null|| templateItem.getBookDetailBean() == null) {
            return;
        }
        BookDetailActivity.startBookDetail(getContext(), templateItem.getBookDetailBean().getBookId());

    }
}
