/*
 * Sets ReadHistory's bound view fields from its layout. The constructors look up each id under the
 * decor view, or under a given root, and fail if a view is missing or has the wrong type. unbind
 * nulls those fields and may run only once.
 */
package com.ll.melbelix.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class ReadHistory_ViewBinding implements Unbinder {
  private ReadHistory target;

  @UiThread
  public ReadHistory_ViewBinding(ReadHistory target) {
    // Uses the whole window as the root, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReadHistory_ViewBinding(ReadHistory target, View source) {
    this.target = target;

    target.mTitle = Utils.findRequiredViewAsType(source, R.id.activity_title_text, "field 'mTitle'", TextView.class);
    target.mBack = Utils.findRequiredViewAsType(source, R.id.activity_back_img, "field 'mBack'", ImageView.class);
    target.mRvContent = Utils.findRequiredViewAsType(source, R.id.activity_read_history_content_layout, "field 'mRvContent'", RecyclerView.class);
    target.mNoDataTv = Utils.findRequiredViewAsType(source, R.id.activity_read_history_no_data_text, "field 'mNoDataTv'", TextView.class);
    target.mClearHistoryTv = Utils.findRequiredViewAsType(source, R.id.clear_read_history_tv, "field 'mClearHistoryTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadHistory target = this.target;
    // A second unbind throws instead of silently repeating the teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitle = null;
    target.mBack = null;
    target.mRvContent = null;
    target.mNoDataTv = null;
    target.mClearHistoryTv = null;
  }
}
