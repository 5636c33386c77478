/*
 * Binds ReaderOperationalLuckyDrawLayer to its inflated layout. The constructor finds each
 * required view in source, assigns it to the matching target field, and routes clicks on the four
 * clickable views to getPendantMethod. unbind reverses all of this: it clears the target's fields
 * and the four listeners. A second unbind throws.
 */
package com.ll.melbelix.reader.layer.imp;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class ReaderOperationalLuckyDrawLayer_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which nulls it, so the binding never outlives the layer's view.
   */
  private ReaderOperationalLuckyDrawLayer target;

  /**
   * The clickable views are kept so unbind can detach their listeners; two of them have no field
   * on the target.
   */
  private View viewSubIv;

  private View viewGifIv;

  private View viewCategoryCloseIv;

  private View viewSubCloseIv;

  @UiThread
  public ReaderOperationalLuckyDrawLayer_ViewBinding(final ReaderOperationalLuckyDrawLayer target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing or the view has the wrong type. The
    // quoted description names the field for that error message.
    target.mReadTimeFloatRl = Utils.findRequiredViewAsType(source, R.id.read_time_float_rl, "field 'mReadTimeFloatRl'", RelativeLayout.class);
    target.mLuckyCategoryRv = Utils.findRequiredViewAsType(source, R.id.read_lucky_category_rv, "field 'mLuckyCategoryRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.read_lucky_sub_iv, "field 'mLuckySubIv' and method 'getPendantMethod'");
    target.mLuckySubIv = Utils.castView(view, R.id.read_lucky_sub_iv, "field 'mLuckySubIv'", ImageView.class);
    viewSubIv = view;
    // DebouncingOnClickListener ignores extra clicks until its re-enable runnable on the main
    // thread runs, so a rapid double tap reaches getPendantMethod once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getPendantMethod(p0);
      }
    });
    target.mLuckyCategoryRl = Utils.findRequiredViewAsType(source, R.id.read_lucky_category_rl, "field 'mLuckyCategoryRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.read_lucky_gif_iv, "field 'mGiftIv' and method 'getPendantMethod'");
    target.mGiftIv = Utils.castView(view, R.id.read_lucky_gif_iv, "field 'mGiftIv'", ImageView.class);
    viewGifIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getPendantMethod(p0);
      }
    });
    target.mLuckyCategoryTitleTv = Utils.findRequiredViewAsType(source, R.id.read_lucky_category_title_tv, "field 'mLuckyCategoryTitleTv'", TextView.class);
    target.mLuckyProgress = Utils.findRequiredViewAsType(source, R.id.read_lucky_progress, "field 'mLuckyProgress'", ProgressBar.class);
    // The close buttons are bound only to the method and are never stored on the target.
    view = Utils.findRequiredView(source, R.id.read_lucky_category_close_iv, "method 'getPendantMethod'");
    viewCategoryCloseIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getPendantMethod(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_lucky_sub_close_iv, "method 'getPendantMethod'");
    viewSubCloseIv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.getPendantMethod(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReaderOperationalLuckyDrawLayer target = this.target;
    // This check makes unbind a single-use call; ReaderOperationalLuckyDrawLayer.onDestroy2 calls
    // it once, guarded only by a null check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, so a second call hits the check above even if clearing the fields
    // and listeners below fails.
    this.target = null;

    target.mReadTimeFloatRl = null;
    target.mLuckyCategoryRv = null;
    target.mLuckySubIv = null;
    target.mLuckyCategoryRl = null;
    target.mGiftIv = null;
    target.mLuckyCategoryTitleTv = null;
    target.mLuckyProgress = null;

    viewSubIv.setOnClickListener(null);
    viewSubIv = null;
    viewGifIv.setOnClickListener(null);
    viewGifIv = null;
    viewCategoryCloseIv.setOnClickListener(null);
    viewCategoryCloseIv = null;
    viewSubCloseIv.setOnClickListener(null);
    viewSubCloseIv = null;
  }
}
