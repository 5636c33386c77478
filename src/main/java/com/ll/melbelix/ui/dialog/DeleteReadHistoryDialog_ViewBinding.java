/*
 * Finds DeleteReadHistoryDialog's cancel, confirm and content text views and forwards clicks on
 * cancel and confirm to its single onClick, which branches on view id. unbind nulls the fields,
 * detaches both listeners and refuses a second call.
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

public class DeleteReadHistoryDialog_ViewBinding implements Unbinder {
  private DeleteReadHistoryDialog target;

  private View cancelView;

  private View confirmView;

  /**
   * Searches the decor view, so this constructor works only once the dialog's content view is set,
   * as onCreate does before binding.
   */
  @UiThread
  public DeleteReadHistoryDialog_ViewBinding(DeleteReadHistoryDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeleteReadHistoryDialog_ViewBinding(final DeleteReadHistoryDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.read_history_delete_cancel_tv, "field 'mCancelTv' and method 'onClick'");
    target.mCancelTv = Utils.castView(view, R.id.read_history_delete_cancel_tv, "field 'mCancelTv'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Both buttons share onClick, and only the view passed in tells them apart.
    view = Utils.findRequiredView(source, R.id.read_history_delete_confirm_tv, "field 'mConfirmTv' and method 'onClick'");
    target.mConfirmTv = Utils.castView(view, R.id.read_history_delete_confirm_tv, "field 'mConfirmTv'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound without a listener, since only its text is changed.
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.read_history_delete_content_tv, "field 'mContentTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeleteReadHistoryDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCancelTv = null;
    target.mConfirmTv = null;
    target.mContentTv = null;

    // The listeners are removed while the view references are still held; nulling the references
    // first would leave nothing to detach from.
    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;
  }
}
