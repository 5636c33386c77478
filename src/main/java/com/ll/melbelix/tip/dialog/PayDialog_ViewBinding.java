/*
 * ButterKnife view binding for PayDialog: the constructor looks up six views by id, stores them in
 * PayDialog's fields and routes clicks on the close button and the two payment options to
 * PayDialog.onClick through debouncing listeners. The three clickable views are also kept here so
 * that unbind can detach their listeners. unbind clears every field it set and may run only once.
 */
package com.ll.melbelix.tip.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class PayDialog_ViewBinding implements Unbinder {
  private PayDialog target;

  private View closeView;
  private View wxView;
  private View zfbView;

  @UiThread
  public PayDialog_ViewBinding(PayDialog target) {
    // With no source view given, the window's decor view is searched, so the dialog's content must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PayDialog_ViewBinding(final PayDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent; the text names the field and method in that
    // error.
    view = Utils.findRequiredView(source, R.id.read_tip_dialog_close, "field 'mCloseIv' and method 'onClick'");
    target.mCloseIv = Utils.castView(view, R.id.read_tip_dialog_close, "field 'mCloseIv'", ImageView.class);
    closeView = view;
    // The debouncing listener drops clicks that arrive right after an accepted one, so a fast
    // double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.read_tip_dialog_title, "field 'mTitleTv'", TextView.class);
    target.mSubTitleTv = Utils.findRequiredViewAsType(source, R.id.read_tip_dialog_sub_title, "field 'mSubTitleTv'", TextView.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.read_tip_dialog_rv, "field 'mRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.read_tip_dialog_wx_tv, "field 'mWxTv' and method 'onClick'");
    target.mWxTv = Utils.castView(view, R.id.read_tip_dialog_wx_tv, "field 'mWxTv'", TextView.class);
    wxView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.read_tip_dialog_zfb_tv, "field 'mZfbTv' and method 'onClick'");
    target.mZfbTv = Utils.castView(view, R.id.read_tip_dialog_zfb_tv, "field 'mZfbTv'", TextView.class);
    zfbView = view;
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
    PayDialog target = this.target;
    // A null target means unbind already ran; a second call throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseIv = null;
    target.mTitleTv = null;
    target.mSubTitleTv = null;
    target.mRv = null;
    target.mWxTv = null;
    target.mZfbTv = null;

    // Each listener holds the dialog as target, so removing them lets the dialog be collected even
    // if the views live on.
    closeView.setOnClickListener(null);
    closeView = null;
    wxView.setOnClickListener(null);
    wxView = null;
    zfbView.setOnClickListener(null);
    zfbView = null;
  }
}
