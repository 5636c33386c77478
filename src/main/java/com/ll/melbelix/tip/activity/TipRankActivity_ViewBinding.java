/*
 * Assigns the activity's bound view fields from the layout and attaches a debounced click handler
 * that calls onTipTvClick; unbind clears each of those assignments and the listener.
 */
package com.ll.melbelix.tip.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class TipRankActivity_ViewBinding implements Unbinder {
  private TipRankActivity target;

  private View bottomTvView;

  @UiThread
  public TipRankActivity_ViewBinding(TipRankActivity target) {
    // Uses the window's decor view as the root searched for the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TipRankActivity_ViewBinding(final TipRankActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, so a layout change
    // fails at bind time.
    target.mRv = Utils.findRequiredViewAsType(source, R.id.tip_rank_rv, "field 'mRv'", RecyclerView.class);
    target.mMyTipTv = Utils.findRequiredViewAsType(source, R.id.tip_rank_my_tip_tv, "", TextView.class);
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.tip_rank_back_iv, "field 'mBackIv'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tip_rank_bottom_tv, "field 'mBottomTv' and method 'onTipTvClick'");
    target.mBottomTv = Utils.castView(view, R.id.tip_rank_bottom_tv, "field 'mBottomTv'", TextView.class);
    // Kept so unbind can remove the click listener.
    bottomTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onTipTvClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TipRankActivity target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mMyTipTv = null;
    target.mBackIv = null;
    target.mBottomTv = null;

    bottomTvView.setOnClickListener(null);
    bottomTvView = null;
  }
}
