/*
 * Connects a NewUserReadGiftDialog to its views and click handling. The constructor finds the book
 * image, the brief text and the read button and stores them in the dialog's fields. It also finds
 * the close image, which it does not store. Clicks on the book, read and close views all go to the
 * dialog's single onClick, so that method tells them apart by view. The three clickable views are
 * kept here so that unbind can detach their listeners later.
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

public class NewUserReadGiftDialog_ViewBinding implements Unbinder {
  /**
   * The bound dialog. unbind sets it to null and uses that null to detect a second call.
   */
  private NewUserReadGiftDialog target;

  private View viewBookIv;

  private View viewReadTv;

  private View viewCloseIv;

  @UiThread
  public NewUserReadGiftDialog_ViewBinding(NewUserReadGiftDialog target) {
    // Looks views up from the window's decor view, so the dialog's content view must be set before
    // this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewUserReadGiftDialog_ViewBinding(final NewUserReadGiftDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, and the description names the field and method
    // that needed it.
    view = Utils.findRequiredView(source, R.id.dialog_new_user_read_gift_book_iv, "field 'mBookIv' and method 'onClick'");
    target.mBookIv = Utils.castView(view, R.id.dialog_new_user_read_gift_book_iv, "field 'mBookIv'", ImageView.class);
    viewBookIv = view;
    // The debouncing listener drops rapid repeat taps, so a quick double tap reaches onClick only
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mBriefTv = Utils.findRequiredViewAsType(source, R.id.dialog_new_user_read_gift_brief_tv, "field 'mBriefTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dialog_new_user_read_gift_read_tv, "field 'mReadTv' and method 'onClick'");
    target.mReadTv = Utils.castView(view, R.id.dialog_new_user_read_gift_read_tv, "field 'mReadTv'", TextView.class);
    viewReadTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The close image gets a listener but no dialog field, so unbind has no target field to clear
    // for it.
    view = Utils.findRequiredView(source, R.id.dialog_new_user_read_gift_close_iv, "method 'onClick'");
    viewCloseIv = view;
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
    NewUserReadGiftDialog target = this.target;
    // unbind may run only once per binding. A second call throws instead of touching views that
    // are already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBookIv = null;
    target.mBriefTv = null;
    target.mReadTv = null;

    // Removing each listener drops the anonymous class's reference to the dialog through its
    // captured target.
    viewBookIv.setOnClickListener(null);
    viewBookIv = null;
    viewReadTv.setOnClickListener(null);
    viewReadTv = null;
    viewCloseIv.setOnClickListener(null);
    viewCloseIv = null;
  }
}
