/*
 * Looks up every view CategorySubActivity needs from a root view and stores each in the activity's
 * matching field, then clears them all again on unbind. The one-argument constructor uses the
 * activity window's decor view as the root, so the activity's layout must already be set when it
 * runs. Every lookup is required: ButterKnife's Utils throws if an id is absent from the layout or
 * its view is not of the requested class, and the quoted field name is what that error reports. A
 * binding can be unbound only once.
 */
package com.ll.melbelix.bookstore.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ll.melbelix.widget.FlowTagView;
import com.ll.melbelix.widget.RefreshLayout;
import com.qihoo.ftreade.R;

public class CategorySubActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity, set in the constructor and set to null by unbind, which is how a second
   * unbind is detected.
   */
  private CategorySubActivity target;

  /**
   * Delegates to the two-argument constructor with the window's decor view as the search root,
   * which covers the activity's content layout and everything else in the window.
   */
  @UiThread
  public CategorySubActivity_ViewBinding(CategorySubActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Takes any root view, so the same lookups can run against a view other than the window; each
   * field is written directly on the target, so none of them can be private.
   */
  @UiThread
  public CategorySubActivity_ViewBinding(CategorySubActivity target, View source) {
    this.target = target;

    // Lookups run in this order and stop at the first failure, leaving earlier fields assigned and
    // later ones untouched.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
    target.mSubCategoryAllTv = Utils.findRequiredViewAsType(source, R.id.sub_category_all_tv, "field 'mSubCategoryAllTv'", TextView.class);
    target.mSubCategoryFloatAllTv = Utils.findRequiredViewAsType(source, R.id.sub_category_float_all_tv, "field 'mSubCategoryFloatAllTv'", TextView.class);
    target.mBookListRv = Utils.findRequiredViewAsType(source, R.id.category_sub_book_list_rv, "field 'mBookListRv'", RecyclerView.class);
    target.mStatusRv = Utils.findRequiredViewAsType(source, R.id.category_sub_status_rv, "field 'mStatusRv'", RecyclerView.class);
    target.mFloatStatusRv = Utils.findRequiredViewAsType(source, R.id.category_sub_float_status_rv, "field 'mFloatStatusRv'", RecyclerView.class);
    target.mWordCountRv = Utils.findRequiredViewAsType(source, R.id.category_sub_word_count_rv, "field 'mWordCountRv'", RecyclerView.class);
    target.mFloatWordCountRv = Utils.findRequiredViewAsType(source, R.id.category_sub_float_word_count_rv, "field 'mFloatWordCountRv'", RecyclerView.class);
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.category_sub_back_iv, "field 'mBackIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.category_sub_title_tv, "field 'mTitleTv'", TextView.class);
    target.mSearchIv = Utils.findRequiredViewAsType(source, R.id.category_sub_search, "field 'mSearchIv'", ImageView.class);
    target.mScrollToTopIv = Utils.findRequiredViewAsType(source, R.id.category_sub_scroll_to_top_image, "field 'mScrollToTopIv'", ImageView.class);
    target.mSubRl = Utils.findRequiredViewAsType(source, R.id.category_sub_sub_rl, "field 'mSubRl'", RelativeLayout.class);
    target.mSubIv = Utils.findRequiredViewAsType(source, R.id.category_sub_sub_iv, "field 'mSubIv'", ImageView.class);
    target.mSubType1 = Utils.findRequiredViewAsType(source, R.id.category_sub_sub_type1_tv, "field 'mSubType1'", TextView.class);
    target.mSubType2 = Utils.findRequiredViewAsType(source, R.id.category_sub_sub_type2_tv, "field 'mSubType2'", TextView.class);
    target.mSubType3 = Utils.findRequiredViewAsType(source, R.id.category_sub_sub_type3_tv, "field 'mSubType3'", TextView.class);
    target.mSubType4 = Utils.findRequiredViewAsType(source, R.id.category_sub_sub_type4_tv, "field 'mSubType4'", TextView.class);
    // The three dot views are fetched as plain View, so only their presence is checked, not their
    // class.
    target.mSubTypeDot1 = Utils.findRequiredView(source, R.id.category_sub_sub_type1_dot, "field 'mSubTypeDot1'");
    target.mSubTypeDot2 = Utils.findRequiredView(source, R.id.category_sub_sub_type2_dot, "field 'mSubTypeDot2'");
    target.mSubTypeDot3 = Utils.findRequiredView(source, R.id.category_sub_sub_type3_dot, "field 'mSubTypeDot3'");
    target.mAppBarLayout = Utils.findRequiredViewAsType(source, R.id.book_list_more_appbarLayout, "field 'mAppBarLayout'", AppBarLayout.class);
    target.mHotScoreRv = Utils.findRequiredViewAsType(source, R.id.category_sub_hot_score_rv, "field 'mHotScoreRv'", RecyclerView.class);
    target.mFloatHotScoreRv = Utils.findRequiredViewAsType(source, R.id.category_sub_float_hot_score_rv, "field 'mFloatHotScoreRv'", RecyclerView.class);
    target.mSubCategoryRl = Utils.findRequiredViewAsType(source, R.id.sub_category_rl, "field 'mSubCategoryRl'", RelativeLayout.class);
    target.mSubCategoryFloatRl = Utils.findRequiredViewAsType(source, R.id.sub_category_float_rl, "field 'mSubCategoryFloatRl'", RelativeLayout.class);
    target.topSelectFolatLl = Utils.findRequiredViewAsType(source, R.id.category_sub_float_screen_more_ll, "field 'topSelectFolatLl'", LinearLayout.class);
    target.mFtv = Utils.findRequiredViewAsType(source, R.id.sub_category_all_ftv, "field 'mFtv'", FlowTagView.class);
    target.mFloatFtv = Utils.findRequiredViewAsType(source, R.id.sub_category_float_all_ftv, "field 'mFloatFtv'", FlowTagView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CategorySubActivity target = this.target;
    // A second call finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first to mark this binding as spent; the local copy is still used
    // to null the fields below.
    this.target = null;

    // Nulling every bound field lets the views be garbage collected while the activity object
    // lives on; code reading these fields after unbind sees null.
    target.mRefreshLayout = null;
    target.mSubCategoryAllTv = null;
    target.mSubCategoryFloatAllTv = null;
    target.mBookListRv = null;
    target.mStatusRv = null;
    target.mFloatStatusRv = null;
    target.mWordCountRv = null;
    target.mFloatWordCountRv = null;
    target.mBackIv = null;
    target.mTitleTv = null;
    target.mSearchIv = null;
    target.mScrollToTopIv = null;
    target.mSubRl = null;
    target.mSubIv = null;
    target.mSubType1 = null;
    target.mSubType2 = null;
    target.mSubType3 = null;
    target.mSubType4 = null;
    target.mSubTypeDot1 = null;
    target.mSubTypeDot2 = null;
    target.mSubTypeDot3 = null;
    target.mAppBarLayout = null;
    target.mHotScoreRv = null;
    target.mFloatHotScoreRv = null;
    target.mSubCategoryRl = null;
    target.mSubCategoryFloatRl = null;
    target.topSelectFolatLl = null;
    target.mFtv = null;
    target.mFloatFtv = null;
  }
}
