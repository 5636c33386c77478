/*
 * Binds BottomPopupDialog's four text views within the given source view and forwards clicks on
 * the negative and positive buttons to onNegativeClicked and onPositiveClicked; unbind reverses
 * this. Only the constructor taking a source view exists, matching the fragment's bind call with
 * its inflated content view.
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

public class BottomPopupDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a second unbind throws instead of clearing twice.
   */
  private BottomPopupDialog target;

  /**
   * The button views are kept only so unbind can remove the listeners set on them.
   */
  private View negativeView;

  private View positiveView;

  @UiThread
  public BottomPopupDialog_ViewBinding(final BottomPopupDialog target, View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.popup_title, "field 'mTvTitle'", TextView.class);
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.popup_message, "field 'mTvMessage'", TextView.class);
    // Both buttons are required views even when the dialog later hides them, so the layout must
    // contain both ids or binding throws.
    view = Utils.findRequiredView(source, R.id.popup_negative, "field 'mTvNegative' and method 'onNegativeClicked'");
    target.mTvNegative = Utils.castView(view, R.id.popup_negative, "field 'mTvNegative'", TextView.class);
    negativeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNegativeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.popup_positive, "field 'mTvPositive' and method 'onPositiveClicked'");
    target.mTvPositive = Utils.castView(view, R.id.popup_positive, "field 'mTvPositive'", TextView.class);
    positiveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPositiveClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BottomPopupDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvMessage = null;
    target.mTvNegative = null;
    target.mTvPositive = null;

    negativeView.setOnClickListener(null);
    negativeView = null;
    positiveView.setOnClickListener(null);
    positiveView = null;
  }
}
