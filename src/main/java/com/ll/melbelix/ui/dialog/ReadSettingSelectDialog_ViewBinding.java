/*
 * Fills the select dialog's RecyclerView and cancel TextView fields from the given root view and
 * nulls them on unbind. No listeners are set here, because the dialog wires its cancel click
 * itself. Only the two-argument form exists, matching ButterKnife.bind(this, rootView).
 */
package com.ll.melbelix.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class ReadSettingSelectDialog_ViewBinding implements Unbinder {
  private ReadSettingSelectDialog target;

  @UiThread
  public ReadSettingSelectDialog_ViewBinding(ReadSettingSelectDialog target, View source) {
    this.target = target;

    target.readSettingRvBg = Utils.findRequiredViewAsType(source, R.id.read_setting_rv_bg, "field 'readSettingRvBg'", RecyclerView.class);
    target.cancelTv = Utils.findRequiredViewAsType(source, R.id.cancel_tv, "field 'cancelTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadSettingSelectDialog target = this.target;
    // A repeated unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.readSettingRvBg = null;
    target.cancelTv = null;
  }
}
