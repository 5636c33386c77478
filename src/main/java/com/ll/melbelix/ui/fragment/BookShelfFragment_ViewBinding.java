/*
 * Connects the bookshelf fragment's twelve view fields to views found by id under a root view, and
 * clears them again through Unbinder. The constructor looks up each field's id, and unbind nulls
 * the fields and the stored target; a second unbind throws.
 */
package com.ll.melbelix.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ll.melbelix.widget.refresh.ScrollRefreshRecyclerView;
import com.qihoo.ftreade.R;

public class BookShelfFragment_ViewBinding implements Unbinder {
    private BookShelfFragment target;

    /**
     * Each lookup is required, so a missing id or a view of the wrong type fails here instead of
     * leaving a field null.
     */
    @UiThread
    public BookShelfFragment_ViewBinding(BookShelfFragment target, View source) {
        this.target = target;

        target.mRvContent = Utils.findRequiredViewAsType(source, R.id.book_shelf_rv_content, "field 'mRvContent'", ScrollRefreshRecyclerView.class);
        target.mBookShelfTopBgImage = Utils.findRequiredViewAsType(source, R.id.book_shelf_top_bg_image, "field 'mBookShelfTopBgImage'", ImageView.class);
        target.mReadTimeTipsTv = Utils.findRequiredViewAsType(source, R.id.read_time_tips_tv, "field 'mReadTimeTipsTv'", TextView.class);
        target.mCoinImage = Utils.findRequiredViewAsType(source, R.id.coin_image, "field 'mCoinImage'", ImageView.class);
        target.mWelfareImage = Utils.findRequiredViewAsType(source, R.id.welfare_image, "field 'mWelfareImage'", ImageView.class);
        // Untyped lookup because the field is declared as a plain View.
        target.mWelfareRedPointView = Utils.findRequiredView(source, R.id.welfare_tip_view, "field 'mWelfareRedPointView'");
        target.mSearchImage = Utils.findRequiredViewAsType(source, R.id.search_image, "field 'mSearchImage'", ImageView.class);
        target.mBookShelfHeadCl = Utils.findRequiredViewAsType(source, R.id.book_shelf_head_cl, "field 'mBookShelfHeadCl'", ConstraintLayout.class);
        target.mLuckyDrawRv = Utils.findRequiredViewAsType(source, R.id.lucky_draw_rv, "field 'mLuckyDrawRv'", RelativeLayout.class);
        target.mLuckyDrawTv = Utils.findRequiredViewAsType(source, R.id.lucky_draw_tv, "field 'mLuckyDrawTv'", TextView.class);
        target.mLuckyDrawIv = Utils.findRequiredViewAsType(source, R.id.lucky_draw_iv, "field 'mLuckyDrawIv'", ImageView.class);
        target.mActiveImage = Utils.findRequiredViewAsType(source, R.id.active_image, "field 'mActiveImage'", ImageView.class);
    }

    /**
     * Clearing the target first lets a repeated call reach the exception above instead of nulling
     * a fragment twice.
     */
    @Override
    @CallSuper
    public void unbind() {
        BookShelfFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the fragment's references to the view tree.
        target.mRvContent = null;
        target.mBookShelfTopBgImage = null;
        target.mReadTimeTipsTv = null;
        target.mCoinImage = null;
        target.mWelfareImage = null;
        target.mWelfareRedPointView = null;
        target.mSearchImage = null;
        target.mBookShelfHeadCl = null;
        target.mLuckyDrawRv = null;
        target.mLuckyDrawTv = null;
        target.mLuckyDrawIv = null;
        target.mActiveImage = null;
    }
}
