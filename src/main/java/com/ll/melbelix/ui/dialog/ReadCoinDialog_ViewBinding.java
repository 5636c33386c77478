/*
 * Connects a ReadCoinDialog to its title, message, negative, positive and prompt text views. It
 * routes clicks on the negative and positive views to onNegativeClicked and onPositiveClicked.
 * Unlike the dialog bindings, it has only the constructor that takes an explicit source view,
 * which the fragment supplies as its inflated root.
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

public class ReadCoinDialog_ViewBinding implements Unbinder {
  /**
   * Nulled by the first unbind so that a second unbind is detected.
   */
  private ReadCoinDialog target;

  private View viewNegative;

  private View viewPositive;

  @UiThread
  public ReadCoinDialog_ViewBinding(final ReadCoinDialog target, View source) {
    this.target = target;

    View view;
    // Required lookups throw if an id is missing from the inflated layout or the view is not a
    // TextView.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.popup_title, "field 'mTvTitle'", TextView.class);
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.popup_message, "field 'mTvMessage'", TextView.class);
    view = Utils.findRequiredView(source, R.id.popup_negative, "field 'mTvNegative' and method 'onNegativeClicked'");
    target.mTvNegative = Utils.castView(view, R.id.popup_negative, "field 'mTvNegative'", TextView.class);
    viewNegative = view;
    // The debounced listener ignores rapid repeat taps on the negative button.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNegativeClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.popup_positive, "field 'mTvPositive' and method 'onPositiveClicked'");
    target.mTvPositive = Utils.castView(view, R.id.popup_positive, "field 'mTvPositive'", TextView.class);
    viewPositive = view;
    // Debounced, so one quick double tap cannot call the positive listener twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPositiveClicked();
      }
    });
    target.mTvPrompt = Utils.findRequiredViewAsType(source, R.id.popup_prompt, "field 'mTvPrompt'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadCoinDialog target = this.target;
    // A repeated unbind throws. The fragment's null check on its unbinder does not prevent this.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvMessage = null;
    target.mTvNegative = null;
    target.mTvPositive = null;
    target.mTvPrompt = null;

    // Detaching the listeners releases their captured reference to the fragment.
    viewNegative.setOnClickListener(null);
    viewNegative = null;
    viewPositive.setOnClickListener(null);
    viewPositive = null;
  }
}
