/*
 * Looks up ClearCacheDialog's sure and cancel views and sends clicks on both to the same onClick,
 * which tells them apart by id; unbind clears the fields and listeners. The one-argument
 * constructor searches the window's decor view, so setContentView must run first, as initView
 * does.
 */
package com.ll.melbelix.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class ClearCacheDialog_ViewBinding implements Unbinder {
  /**
   * Nulling this on unbind makes a second unbind throw IllegalStateException.
   */
  private ClearCacheDialog target;

  private View sureView;

  private View cancelView;

  @UiThread
  public ClearCacheDialog_ViewBinding(ClearCacheDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ClearCacheDialog_ViewBinding(final ClearCacheDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dialog_clear_cache_sure, "field 'mSure' and method 'onClick'");
    target.mSure = Utils.castView(view, R.id.dialog_clear_cache_sure, "field 'mSure'", AppCompatTextView.class);
    sureView = view;
    // Debouncing filters rapid repeat clicks before onClick's own clearing flag sees them.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_clear_cache_cancle, "field 'mCancle' and method 'onClick'");
    target.mCancle = Utils.castView(view, R.id.dialog_clear_cache_cancle, "field 'mCancle'", AppCompatTextView.class);
    cancelView = view;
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
    ClearCacheDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSure = null;
    target.mCancle = null;

    // Detaching the listeners stops the views from holding the dialog.
    sureView.setOnClickListener(null);
    sureView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
