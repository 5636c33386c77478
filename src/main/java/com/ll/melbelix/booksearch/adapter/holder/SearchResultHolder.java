/*
 * Binds one search-result row. It fills the cover through a Glide target on a ShadowImageView,
 * plus the title, short intro, author, major category and a formatted word count. It then reports
 * the row's show event once per bean with the result id, the 1-based position and the search word.
 */
package com.ll.melbelix.booksearch.adapter.holder;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.ll.melbelix.App;
import com.ll.melbelix.model.bean.MelbeLixRankSearchBean;
import com.ll.melbelix.ui.base.adapter.BaseViewHolder;
import com.ll.melbelix.utils.ReportUtils;
import com.ll.melbelix.widget.ShadowImageView;
import com.qihoo.ftreade.R;

import java.util.HashMap;

public class SearchResultHolder extends BaseViewHolder {
    private static final String TAG = "SearchResultHolder";

    private TextView titleView;
    private TextView introView;
    private TextView authorView;
    private TextView statusView;
    private TextView categoryView;
    private TextView wordCountView;
    private ShadowImageView coverView;

    private ViewTarget coverTarget;

    @Override
    public void initView() {
        titleView = (TextView) findById(R.id.search_result_title_tv);
        introView = (TextView) findById(R.id.search_result_brief_intro_tv);
        authorView = (TextView) findById(R.id.search_result_author_tv);
        statusView = (TextView) findById(R.id.search_result_status_tv);
        categoryView = (TextView) findById(R.id.search_result_cat_tv);
        wordCountView = (TextView) findById(R.id.search_result_word_count_tv);
        coverView = (ShadowImageView) findById(R.id.search_result_cover);

        // Reused for every bind, so each new Glide request replaces the previous one on this row.
        // Its callbacks put placeholder, bitmap or error drawable into the ShadowImageView.
        coverTarget = new ViewTarget(coverView) {
            @Override
            public void onResourceReady(Object resource, com.bumptech.glide.request.animation.GlideAnimation transition) {
                // Safe to cast because bindResult always requests asBitmap().
                showBitmap((Bitmap) resource, transition);
            }

            public void showBitmap(Bitmap loadedBitmap, com.bumptech.glide.request.animation.GlideAnimation<? super Bitmap> transition) {
                ((ShadowImageView) view).setImageBitmap(loadedBitmap);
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
        return R.layout.item_search_result;
    }

    @Override
    public void onBind(Object data, int pos) {
        // Data of another class throws ClassCastException.
        MelbeLixRankSearchBean value = (MelbeLixRankSearchBean)data;
        bindResult(value, pos);
    }

    public void bindResult(MelbeLixRankSearchBean data, int position) {
        Glide.with(getContext())
                .load(data.getCover())
                .asBitmap()
                .placeholder(R.drawable.ic_book_loading)
                .error(R.drawable.ic_book_load_error)
                .into(coverTarget);
        titleView.setText(data.getTitle());
        introView.setText(data.getShortIntro());
        authorView.setText(data.getAuthor());

        categoryView.setText(data.getMajorCate());

        // Three cases: above 10000 is shown in 万 with one decimal, e.g. 123456 gives "12.3万字"; any
        // other non-zero count keeps one decimal, e.g. 500 gives "500.0字"; zero gives "-字". Both
        // formats use the default locale.
        float wordCount = data.getWordCount();
        String wordCountStr;
        if (wordCount > 10000) {
            wordCountStr = String.format("%.1f万字", wordCount / 10000);
        } else if (wordCount != 0) {
            wordCountStr = String.format("%.1f字", wordCount);
        } else {
            wordCountStr = "-字";
        }
        wordCountView.setText(wordCountStr);

        // Reporting runs after every field is set, on each bind, and reportShow decides whether
        // anything is sent.
        reportShow(data, position);
    }

    /**
     * The flag is set before the count call, so if the call throws, rebinding the same bean does
     * not try again.
     */
    protected void reportShow(MelbeLixRankSearchBean data, int position) {
        if (data.isReported) {
            return;
        }
        data.isReported = true;
        // Sized for its three entries.
        HashMap<String, String> map = new HashMap<>(3);
        map.put("attr", data.get_id());
        map.put("p2", String.valueOf(position + 1));
        // curpage_id carries the bean's search word rather than a page id.
        map.put("curpage_id", data.getSearchWord());
        ReportUtils.count(App.getContext(), "search_res_0_show", map);

    }
}
