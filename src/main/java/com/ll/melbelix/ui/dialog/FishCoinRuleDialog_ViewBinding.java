/*
 * Connects a FishCoinRuleDialog to its layout. The constructor looks up the confirm, title and
 * content TextViews by id, stores them in the dialog's fields and routes confirm taps to the
 * dialog's onClick. unbind reverses all of this and may run only once.
 */
package com.ll.melbelix.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class FishCoinRuleDialog_ViewBinding implements Unbinder {
  private FishCoinRuleDialog target;

  private View confirmView;

  @UiThread
  public FishCoinRuleDialog_ViewBinding(FishCoinRuleDialog target) {
    // With no source view given, lookups search the dialog window's decor view, so the dialog's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FishCoinRuleDialog_ViewBinding(final FishCoinRuleDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fish_coin_rule_confirm_tv, "field 'mConfirmTv' and method 'onClick'");
    target.mConfirmTv = Utils.castView(view, R.id.fish_coin_rule_confirm_tv, "field 'mConfirmTv'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.fish_coin_rule_title, "field 'mTitleTv'", TextView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.fish_coin_rule_content, "field 'mContentTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FishCoinRuleDialog target = this.target;
    // A second unbind throws here instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConfirmTv = null;
    target.mTitleTv = null;
    target.mContentTv = null;

    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
