/*
 * Connects a MakeFishCoinDialog to the root view it is given. The constructor looks up the coin
 * text, cash image, content text, button, close icon and title by id and stores each in the
 * fragment's fields. It also routes button and close taps to the fragment's onClick. unbind nulls
 * those fields and detaches both listeners.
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

public class MakeFishCoinDialog_ViewBinding implements Unbinder {
  private MakeFishCoinDialog target;

  private View okView;

  private View closeView;

  @UiThread
  public MakeFishCoinDialog_ViewBinding(final MakeFishCoinDialog target, View source) {
    this.target = target;

    View view;
    // A missing id, or a view of the wrong type, throws with the field name in the message, so the
    // layout must contain every one of these views.
    target.mGiftFishCoin = Utils.findRequiredViewAsType(source, R.id.dialog_new_user_gift_fish_coin_tv, "field 'mGiftFishCoin'", TextView.class);
    target.mConvertCash = Utils.findRequiredViewAsType(source, R.id.dialog_new_user_gift_convert_cash_iv, "field 'mConvertCash'", ImageView.class);
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.dialog_new_user_gift_content_text, "field 'mContentTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialog_new_user_gift_btn_tv, "field 'mOkTv' and method 'onClick'");
    target.mOkTv = Utils.castView(view, R.id.dialog_new_user_gift_btn_tv, "field 'mOkTv'", TextView.class);
    okView = view;
    // The debouncing listener drops further clicks until the main thread resets it, so a quick
    // double tap reaches onClick once.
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
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTitleView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MakeFishCoinDialog target = this.target;
    // A second unbind throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mGiftFishCoin = null;
    target.mConvertCash = null;
    target.mContentTv = null;
    target.mOkTv = null;
    target.mCloseIv = null;
    target.mTitleView = null;

    okView.setOnClickListener(null);
    okView = null;
    closeView.setOnClickListener(null);
    closeView = null;
  }
}
