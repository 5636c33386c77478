package com.ll.melbelix.login.widgets.usersettings;

import android.support.annotation.at;
import android.support.annotation.i;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.e;

import com.qihoo.ftreade.R;

/**
 * Binds the edit text and routes the cancel and confirm buttons to onNegativeClicked and
 * onPositiveClicked.
 */
public class UserSettingNicknameDialog_ViewBinding implements Unbinder {
  private UserSettingNicknameDialog dialog;

  private View negativeView;

  private View positiveView;

  @at
  public UserSettingNicknameDialog_ViewBinding(final UserSettingNicknameDialog dialog, View content) {
    this.dialog = dialog;

    dialog.editText = e.b(content, R.id.user_settings_nickname_dialog_edittext, "field 'editText'", EditText.class);

    negativeView = e.a(content, R.id.user_settings_negative, "method 'onNegativeClicked'");
    negativeView.setOnClickListener(new butterknife.internal.b() {
      @Override
      public void doClick(View p0) {
        dialog.onNegativeClicked();
      }
    });

    positiveView = e.a(content, R.id.user_settings_positive, "method 'onPositiveClicked'");
    positiveView.setOnClickListener(new butterknife.internal.b() {
      @Override
      public void doClick(View p0) {
        dialog.onPositiveClicked();
      }
    });
  }

  @i
  @Override
  public void unbind() {
    final UserSettingNicknameDialog dialog = this.dialog;
    // Unbinding twice throws, because the first call clears the dialog reference.
    if (dialog == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.dialog = null;

      dialog.editText = null;
      
      // Listeners are removed before the views are dropped, so neither button can call back into
      // the released dialog.
      negativeView.setOnClickListener(null);
      negativeView = null;

      positiveView.setOnClickListener(null);
      positiveView = null;
    }
  }
}
