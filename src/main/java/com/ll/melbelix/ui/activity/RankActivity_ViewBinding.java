/*
 * Connects RankActivity's view fields to the views in its layout by id and sends clicks on both
 * gender tabs to its onClick through a listener that ignores rapid repeat clicks. unbind reverses
 * this: it nulls the fields, removes the tab listeners and throws if called twice.
 */
package com.ll.melbelix.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ll.melbelix.widget.base.BaseViewPager;
import com.qihoo.ftreade.R;

public class RankActivity_ViewBinding implements Unbinder {
  private RankActivity target;

  /**
   * Both tab views are kept so unbind can remove their click listeners.
   */
  private View maleTabView;

  private View femaleTabView;

  @UiThread
  public RankActivity_ViewBinding(RankActivity target) {
    // With no source view given, lookups start at the window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RankActivity_ViewBinding(final RankActivity target, View source) {
    this.target = target;

    View view;
    // A required view that is missing or of the wrong type throws, naming the field, instead of
    // leaving it null.
    target.mBack = Utils.findRequiredViewAsType(source, R.id.activity_back_img, "field 'mBack'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.activity_title_text_male, "field 'mTabMale' and method 'onClick'");
    target.mTabMale = Utils.castView(view, R.id.activity_title_text_male, "field 'mTabMale'", TextView.class);
    maleTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_title_text_female, "field 'mTabFemale' and method 'onClick'");
    target.mTabFemale = Utils.castView(view, R.id.activity_title_text_female, "field 'mTabFemale'", TextView.class);
    femaleTabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.activity_rank_viewpager, "field 'mViewPager'", BaseViewPager.class);
    target.mTopInfoTv = Utils.findRequiredViewAsType(source, R.id.rank_top_info_tv, "field 'mTopInfoTv'", TextView.class);
    target.mCategoryRv = Utils.findRequiredViewAsType(source, R.id.rank_category_rv, "field 'mCategoryRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RankActivity target = this.target;
    // target is set to null on the first call, which is how a second call is detected.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBack = null;
    target.mTabMale = null;
    target.mTabFemale = null;
    target.mViewPager = null;
    target.mTopInfoTv = null;
    target.mCategoryRv = null;

    maleTabView.setOnClickListener(null);
    maleTabView = null;
    femaleTabView.setOnClickListener(null);
    femaleTabView = null;
  }
}
