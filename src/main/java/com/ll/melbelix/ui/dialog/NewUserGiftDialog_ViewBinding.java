/*
 * Connects a NewUserGiftDialog to its layout. The constructor finds the coin text, cash image,
 * content text, button and close icon by id and stores them in the dialog's fields. Button and
 * close taps are debounced and routed to the dialog's onClick. unbind nulls those fields, detaches
 * both listeners and throws if called twice.
 */
package com.ll.melbelix.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class NewUserGiftDialog_ViewBinding implements Unbinder {
  private NewUserGiftDialog target;

  private View okView;

  private View closeView;

  @UiThread
  public NewUserGiftDialog_ViewBinding(NewUserGiftDialog target) {
    // The one-argument form searches the window's decor view, which holds the layout only after
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewUserGiftDialog_ViewBinding(final NewUserGiftDialog target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the field, if the id is missing or the view has another type.
    target.mGiftFishCoin = Utils.findRequiredViewAsType(source, R.id.dialog_new_user_gift_fish_coin_tv, "field 'mGiftFishCoin'", TextView.class);
    target.mConvertCash = Utils.findRequiredViewAsType(source, R.id.dialog_new_user_gift_convert_cash_iv, "field 'mConvertCash'", ImageView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.dialog_new_user_gift_content_text, "field 'mContentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialog_new_user_gift_btn_tv, "field 'mOkTv' and method 'onClick'");
    target.mOkTv = Utils.castView(view, R.id.dialog_new_user_gift_btn_tv, "field 'mOkTv'", TextView.class);
    okView = view;
    // Debouncing means a quick double tap reaches onClick once, so dismiss is not entered twice
    // from one tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_new_user_gift_close_iv, "field 'mCloseIv' and method 'onClick'");
    target.mCloseIv = Utils.castView(view, R.id.dialog_new_user_gift_close_iv, "field 'mCloseIv'", ImageView.class);
    closeView = view;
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
    NewUserGiftDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGiftFishCoin = null;
    target.mConvertCash = null;
    target.mContentTv = null;
    target.mOkTv = null;
    target.mCloseIv = null;

    okView.setOnClickListener(null);
    okView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
