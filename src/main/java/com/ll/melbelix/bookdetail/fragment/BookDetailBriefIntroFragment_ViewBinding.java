/*
 * Connects the fragment's annotated view fields to views in an inflated layout and disconnects
 * them again. The constructor finds each field's view by its resource ID inside the given source
 * view and stores it on the target. unbind sets every field back to null and forgets the target,
 * so a binding can be cleared only once; fragment code that runs later, such as posted runnables,
 * has to check those fields for null.
 */
package com.ll.melbelix.bookdetail.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ll.melbelix.bookdetail.widget.FlowLayout;
import com.qihoo.ftreade.R;

/**
 * One instance serves one fragment view; the fragment's view fields are valid only between
 * construction and unbind.
 */
public class BookDetailBriefIntroFragment_ViewBinding implements Unbinder {
    /**
     * Fragment being bound; null after unbind, which is how a second unbind is detected.
     */
    private BookDetailBriefIntroFragment target;

    @UiThread
    public BookDetailBriefIntroFragment_ViewBinding(BookDetailBriefIntroFragment target, View source) {
        this.target = target;

        // Each required lookup throws if the ID is absent from source or the view has another
        // type, and names the quoted field in the message, so the layout has to provide all of
        // these views.
        target.mRvContent = Utils.findRequiredViewAsType(source, R.id.book_detail_recommend_rv, "field 'mRvContent'", RecyclerView.class);
        target.mMoreIv = Utils.findRequiredViewAsType(source, R.id.book_detail_brief_intro_more_iv, "field 'mMoreIv'", ImageView.class);
        target.mMoreText = Utils.findRequiredViewAsType(source, R.id.book_detail_relative_book_text, "field 'mMoreText'", TextView.class);
        target.mTagsFl = Utils.findRequiredViewAsType(source, R.id.book_detail_tags_fl, "field 'mTagsFl'", FlowLayout.class);
        target.mPopulationValueTv = Utils.findRequiredViewAsType(source, R.id.book_detail_population_value_tv, "field 'mPopulationValueTv'", TextView.class);
        target.mScoreTv = Utils.findRequiredViewAsType(source, R.id.book_detail_score_tv, "field 'mScoreTv'", TextView.class);
        target.mNumberReadersTv = Utils.findRequiredViewAsType(source, R.id.book_detail_number_readers_tv, "field 'mNumberReadersTv'", TextView.class);
        target.mCatalogueRl = Utils.findRequiredViewAsType(source, R.id.book_detail_catalogue_rl, "field 'mCatalogueRl'", RelativeLayout.class);
        target.mCatalogueUpdateTimeTv = Utils.findRequiredViewAsType(source, R.id.book_detail_catalogue_update_time_tv, "field 'mCatalogueUpdateTimeTv'", TextView.class);
        target.mCatalogueNumTv = Utils.findRequiredViewAsType(source, R.id.book_detail_catalogue_num_tv, "field 'mCatalogueNumTv'", TextView.class);
        target.mTvSpot = Utils.findRequiredViewAsType(source, R.id.book_detail_spot_tv, "field 'mTvSpot'", TextView.class);
        target.mFirstChapterContentTv = Utils.findRequiredViewAsType(source, R.id.book_detail_first_chapter_content_tv, "field 'mFirstChapterContentTv'", TextView.class);
        target.mBookDetailFirstChapterTitleTv = Utils.findRequiredViewAsType(source, R.id.book_detail_first_chapter_title_tv, "field 'mBookDetailFirstChapterTitleTv'", TextView.class);
        // This field is a plain View, so it is looked up without a type check.
        target.mBookDetailFirstChapterShapeView = Utils.findRequiredView(source, R.id.book_detail_first_chapter_shape_view, "field 'mBookDetailFirstChapterShapeView'");
        target.mBookDetailFirstChapterNextTv = Utils.findRequiredViewAsType(source, R.id.book_detail_first_chapter_next_tv, "field 'mBookDetailFirstChapterNextTv'", TextView.class);
        target.mBookDetailFirstChapterNextLi = Utils.findRequiredViewAsType(source, R.id.book_detail_first_chapter_next_li, "field 'mBookDetailFirstChapterNextLi'", LinearLayout.class);
        target.mBookDetailFirstChapterCl = Utils.findRequiredViewAsType(source, R.id.book_detail_first_chapter_cl, "field 'mBookDetailFirstChapterCl'", ConstraintLayout.class);
        target.mBookDetailReviewCl = Utils.findRequiredViewAsType(source, R.id.book_detail_review_cl, "field 'mBookDetailReviewCl'", ConstraintLayout.class);
        target.mBookDetailReviewTv = Utils.findRequiredViewAsType(source, R.id.book_detail_review_tv, "field 'mBookDetailReviewTv'", TextView.class);
        // The fragment's null check on mBriefIntroTv is how setBriefIntroText tells whether
        // binding has happened yet.
        target.mBriefIntroTv = Utils.findRequiredViewAsType(source, R.id.book_detail_brief_intro_tv, "field 'mBriefIntroTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BookDetailBriefIntroFragment target = this.target;
        // A second call fails here instead of clearing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Once these are null, the fragment no longer holds the old views, and any later code that
        // reads them must handle null.
        target.mRvContent = null;
        target.mMoreIv = null;
        target.mMoreText = null;
        target.mTagsFl = null;
        target.mPopulationValueTv = null;
        target.mScoreTv = null;
        target.mNumberReadersTv = null;
        target.mCatalogueRl = null;
        target.mCatalogueUpdateTimeTv = null;
        target.mCatalogueNumTv = null;
        target.mTvSpot = null;
        target.mFirstChapterContentTv = null;
        target.mBookDetailFirstChapterTitleTv = null;
        target.mBookDetailFirstChapterShapeView = null;
        target.mBookDetailFirstChapterNextTv = null;
        target.mBookDetailFirstChapterNextLi = null;
        target.mBookDetailFirstChapterCl = null;
        target.mBookDetailReviewCl = null;
        target.mBookDetailReviewTv = null;
        target.mBriefIntroTv = null;
    }
}
