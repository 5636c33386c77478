/*
 * Connects MyTipActivity's three view fields to views found by id. The single-argument constructor
 * searches the window's decor view; the two-argument one searches a given source view. Each lookup
 * is required and checked against the expected view type. unbind nulls the fields and the stored
 * target, so a second unbind throws.
 */
package com.ll.melbelix.tip.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ll.melbelix.widget.RefreshLayout;
import com.qihoo.ftreade.R;

public class MyTipActivity_ViewBinding implements Unbinder {
  private MyTipActivity target;

  @UiThread
  public MyTipActivity_ViewBinding(MyTipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyTipActivity_ViewBinding(MyTipActivity target, View source) {
    this.target = target;

    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.my_tip_back_iv, "field 'mBackIv'", ImageView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.my_tip_rv, "field 'mRv'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", RefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyTipActivity target = this.target;
    // Guards against a second unbind by throwing once the target has been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBackIv = null;
    target.mRv = null;
    target.mRefreshLayout = null;
  }
}
