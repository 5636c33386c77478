/*
 * Binds the market dialog's RecyclerView field and connects the cancel view to the dialog's
 * onClick through ButterKnife's debouncing click listener. The cancel view has no field on the
 * dialog, so this object keeps it for unbind, which nulls the RecyclerView field and removes the
 * listener. The one-argument constructor searches from the dialog window's decor view.
 */
package com.ll.melbelix.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class SelectMarketDialog_ViewBinding implements Unbinder {
  private SelectMarketDialog target;

  private View viewCancel;

  @UiThread
  public SelectMarketDialog_ViewBinding(SelectMarketDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectMarketDialog_ViewBinding(final SelectMarketDialog target, View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // This view has no target field, so the error message names only the handler method.
    view = Utils.findRequiredView(source, R.id.cancle_tv, "method 'onClick'");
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
    SelectMarketDialog target = this.target;
    // A repeated unbind throws here, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;

    // Removing the listener drops its reference to the dialog.
    viewCancel.setOnClickListener(null);
    viewCancel = null;
  }
}
