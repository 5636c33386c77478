/*
 * Binds each DebugInfoDialog view field by id and clears the fields again in unbind.
 * ButterKnife.bind in the dialog's onCreate produces this object, and the dialog's unbinder field
 * holds it until detach.
 */
package com.ll.melbelix.booksearch.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class DebugInfoDialog_ViewBinding implements Unbinder {
  private DebugInfoDialog target;

  @UiThread
  public DebugInfoDialog_ViewBinding(DebugInfoDialog target) {
    // With no explicit source, views are looked up in the dialog window's decor view, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DebugInfoDialog_ViewBinding(DebugInfoDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is missing from the layout or is
    // not a TextView. A broken layout therefore fails at bind time, not later.
    target.mVersionTv = Utils.findRequiredViewAsType(source, R.id.debug_info_version, "field 'mVersionTv'", TextView.class);
    target.mDebugTv = Utils.findRequiredViewAsType(source, R.id.debug_info_debug, "field 'mDebugTv'", TextView.class);
    target.mBuildTypeTv = Utils.findRequiredViewAsType(source, R.id.debug_info_build_type, "field 'mBuildTypeTv'", TextView.class);
    target.mM2Tv = Utils.findRequiredViewAsType(source, R.id.debug_info_m2, "field 'mM2Tv'", TextView.class);
    target.mChannelTv = Utils.findRequiredViewAsType(source, R.id.debug_info_channel, "field 'mChannelTv'", TextView.class);
    target.mUseTestApiTv = Utils.findRequiredViewAsType(source, R.id.debug_info_test_api, "field 'mUseTestApiTv'", TextView.class);
    target.mCloseTv = Utils.findRequiredViewAsType(source, R.id.debug_info_close, "field 'mCloseTv'", TextView.class);
    target.mTestRegIdTv = Utils.findRequiredViewAsType(source, R.id.debug_info_test_reg_id, "field 'mTestRegIdTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DebugInfoDialog target = this.target;
    // Because target is nulled on the first call, a second unbind throws instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVersionTv = null;
    target.mDebugTv = null;
    target.mBuildTypeTv = null;
    target.mM2Tv = null;
    target.mChannelTv = null;
    target.mUseTestApiTv = null;
    target.mCloseTv = null;
    target.mTestRegIdTv = null;
  }
}
