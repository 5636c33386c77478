/*
 * Connects a ReadAddBookshelfDialog to its confirm and cancel text views and sends clicks on both
 * to the dialog's shared onClick, which switches on the view id. Both views are kept here so that
 * unbind can remove their listeners.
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

public class ReadAddBookshelfDialog_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, and a second unbind then throws.
   */
  private ReadAddBookshelfDialog target;

  private View viewConfirm;

  private View viewCancel;

  @UiThread
  public ReadAddBookshelfDialog_ViewBinding(ReadAddBookshelfDialog target) {
    // The decor view is the lookup root, so this must run after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReadAddBookshelfDialog_ViewBinding(final ReadAddBookshelfDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dialog_read_add_bookshelf_confirm, "field 'mConfirmTv' and method 'onClick'");
    target.mConfirmTv = Utils.castView(view, R.id.dialog_read_add_bookshelf_confirm, "field 'mConfirmTv'", TextView.class);
    viewConfirm = view;
    // Debounced so that a double tap cannot call onClick, and therefore the listener, twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_read_add_bookshelf_cancel, "field 'mCancelTv' and method 'onClick'");
    target.mCancelTv = Utils.castView(view, R.id.dialog_read_add_bookshelf_cancel, "field 'mCancelTv'", TextView.class);
    viewCancel = view;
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
    ReadAddBookshelfDialog target = this.target;
    // Throws on repeated unbind rather than touching views that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mConfirmTv = null;
    target.mCancelTv = null;

    // Removing the listeners drops their captured reference to the dialog.
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
