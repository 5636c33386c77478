/*
 * Binds the cancel and confirm views of SearchHistoryClearDialog and sends clicks on both to its
 * onClick. unbind clears the fields and removes both listeners.
 */
package com.ll.melbelix.booksearch.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class SearchHistoryClearDialog_ViewBinding implements Unbinder {
  private SearchHistoryClearDialog target;

  /**
   * These views are kept so that unbind can remove their listeners after the dialog's fields are
   * nulled.
   */
  private View viewCancel;

  private View viewConfirm;

  @UiThread
  public SearchHistoryClearDialog_ViewBinding(SearchHistoryClearDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchHistoryClearDialog_ViewBinding(final SearchHistoryClearDialog target,
      View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.search_history_clear_cancel_tv, "field 'mCancelTv' and method 'onClick'");
    target.mCancelTv = Utils.castView(view, R.id.search_history_clear_cancel_tv, "field 'mCancelTv'", TextView.class);
    viewCancel = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap reaches onClick
    // once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.search_history_clear_confirm_tv, "field 'mConfirmTv' and method 'onClick'");
    target.mConfirmTv = Utils.castView(view, R.id.search_history_clear_confirm_tv, "field 'mConfirmTv'", TextView.class);
    viewConfirm = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchHistoryClearDialog target = this.target;
    // Calling unbind twice throws. The dialog avoids a second call by nulling its unbinder right
    // after unbinding on detach.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancelTv = null;
    target.mConfirmTv = null;

    // The anonymous listeners capture target directly, so removing them also drops their hold on
    // it.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
