/*
 * Binds a BookBean into a sub-category list row: cover, title, intro, author, minor category,
 * source tag and a state line chosen by the book's list type. initView must run before bindBook,
 * because it creates the reusable Glide ViewTarget that the cover loads into. The state line shows
 * popularity, last update, collection count or score, with its number part set in bold. The sort
 * key given at construction is reported as curpage_id the first time each bean is bound.
 */
package com.ll.melbelix.bookstore.adapter.holder;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.model.bean.BookBean;
import com.ll.melbelix.model.flag.BookSortListType;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.widget.ShadowImageView;
import com.qihoo.ftreade.R;

/**
 * @Title: BookSubCategoryBookViewHolder
 */

public class BookSubCategoryBookViewHolder extends BaseViewHolder {
    private ShadowImageView cover;
    private TextView title;
    private TextView tag;
    private TextView briefIntro;
    private TextView author;
    private TextView category;
    private TextView state;
    private View split;
    /**
     * Category key from BookListAdapter; used only as curpage_id in the show report.
     */
    private String sortKey;
    /**
     * Built once in initView and reused on every bind; it writes the placeholder, the error image
     * or the loaded bitmap straight into the ShadowImageView.
     */
    private ViewTarget coverTarget;

    @Override
    public void onBind(Object obj, int position) {
        bindBook((BookBean) obj, position);
    }

    public BookSubCategoryBookViewHolder(String key) {
        sortKey = key;
    }

    public void bindBook(BookBean bookBean, int position) {
        Glide.with(getContext())
                .load(bookBean.getCover())
                .asBitmap()
                .placeholder(R.drawable.ic_book_loading)
                .error(R.drawable.ic_book_load_error)
                .centerCrop()
                .into(coverTarget);

        title.setText(bookBean.getTitle());
        briefIntro.setText(bookBean.getShortIntro());
        author.setText(bookBean.getAuthor());
        // INVISIBLE rather than GONE keeps the separator's space in the row when there is no minor
        // category.
        if (TextUtils.isEmpty(bookBean.getMinorCate())) {
            split.setVisibility(View.INVISIBLE);
        } else {
            split.setVisibility(View.VISIBLE);
        }
        category.setText(bookBean.getMinorCate());
        // The source tag is removed entirely with GONE when the book has no source name.
        if (TextUtils.isEmpty(bookBean.getSrcName())) {
            tag.setVisibility(View.GONE);
        } else {
            tag.setVisibility(View.VISIBLE);
            tag.setText(bookBean.getSrcName());
        }
        // Examples: 25000 gives "2.5万人气"; exactly 10000 gives "1万人气"; anything below gives
        // "小于1万人气"; 10001 formats as "1.0万人气".
        if (bookBean.getType().equals(BookSortListType.HOT.getNetName())) {
            float number = bookBean.getPopularV2();
            String popularV2;
            if (number > 10000) {
                popularV2 = String.format("%.1f万人气", number / 10000);
            } else if (number == 10000) {
                popularV2 = "1万人气";
            } else {
                popularV2 = "小于1万人气";
            }
            SpannableString spannableString = new SpannableString(popularV2);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            // Bold covers all but the last two characters, so "2.5万人气" bolds "2.5万" and "小于1万人气"
            // bolds "小于1万".
            spannableString.setSpan(boldSpan, 0, spannableString.length() - 2, Spanned
                    .SPAN_INCLUSIVE_INCLUSIVE);
            state.setText(spannableString);
        } else if (bookBean.getType().equals(BookSortListType.NEW.getNetName())) {
            String date = bookBean.getLastUpdate();
            // Drops the first five characters of lastUpdate; the string needs at least five
            // characters, or substring throws.
            String monthday = date.substring(5,date.length());
            SpannableString spannableString = new SpannableString(monthday);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            // Bold covers everything except the last three characters of the shortened date.
            spannableString.setSpan(boldSpan, 0, spannableString.length() - 3, Spanned
                    .SPAN_INCLUSIVE_INCLUSIVE);
            state.setText(spannableString);
        } else if (bookBean.getType().equals(BookSortListType.COLLECTION.getNetName())) {
            float number = bookBean.getFollower();
            String follower=null;
            // Examples: 12345 gives "1.2万次收藏", 300 gives "300次收藏", and 0 or less gives "- 次收藏".
            if (number > 10000) {
                follower = String.format("%.1f万次收藏", number / 10000);
            } else if (number > 0) {
                follower = String.format("%.0f次收藏", number);
            }else {
                follower="- 次收藏";
            }
            SpannableString spannableString = new SpannableString(follower);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            // Dropping the last three characters leaves "1.2万", "300" or "- " in bold.
            spannableString.setSpan(boldSpan, 0, spannableString.length() - 3, Spanned
                    .SPAN_INCLUSIVE_INCLUSIVE);
            state.setText(spannableString);
        } else if (bookBean.getType().equals(BookSortListType.SCORE.getNetName())) {
            // The score's string form plus "分"; everything but the trailing "分" is bold.
            String score = bookBean.getScore() + "分";
            SpannableString spannableString = new SpannableString(score);
            StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
            spannableString.setSpan(boldSpan, 0, spannableString.length() - 1, Spanned
                    .SPAN_INCLUSIVE_INCLUSIVE);
            state.setText(spannableString);
        } else {
            // Any other type clears the state text, so a recycled row shows no stale value.
            state.setText("");
        }
        // The flag is kept on the bean, so each BookBean is reported once, with its book id as
        // attr and its 1-based position as p2.
        if (!bookBean.isReported) {
            ShowReporter.ofClick("list").put("attr", bookBean.getBookId()
            ).put("curpage_id", sortKey).put("p2", position + 1).report();
            bookBean.isReported = true;
        }
    }

    @Override
    public void initView() {
        cover = (ShadowImageView) findById(R.id.sub_category_item_cover);
        title = (TextView) findById(R.id.sub_category_item_title_tv);
        tag = (TextView) findById(R.id.sub_category_item_tag_tv);
        briefIntro = (TextView) findById(R.id.sub_category_item_brief_intro_tv);
        author = (TextView) findById(R.id.sub_category_item_author_tv);
        category = (TextView) findById(R.id.sub_category_item_cat_tv);
        state = (TextView) findById(R.id.sub_category_item_state_tv);
        split = findById(R.id.sub_category_item_split);
        coverTarget = new ViewTarget<ShadowImageView, Bitmap>(cover) {
            @Override
            public void onResourceReady(Bitmap resource, com.bumptech.glide.request.animation.GlideAnimation<? super
                    Bitmap> glideAnimation) {
                ((ShadowImageView) view).setImageBitmap(resource);
            }

            @Override
            public void onLoadStarted(Drawable placeholder) {
                ((ShadowImageView) view).setImageDrawable(placeholder);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                ((ShadowImageView) view).setImageDrawable(errorDrawable);
            }
        };
    }

    @Override
    protected int getItemLayoutId() {
        return R.layout.item_sub_category_book;
    }
}
