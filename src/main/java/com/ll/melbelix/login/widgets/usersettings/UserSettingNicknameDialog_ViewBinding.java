/*
 * ButterKnife binding for UserSettingNicknameDialog: it fills editText and routes the cancel and
 * confirm buttons to onNegativeClicked and onPositiveClicked, each through a
 * DebouncingOnClickListener. unbind() clears the field and both click listeners, and a second call
 * throws IllegalStateException.
 */
package com.ll.melbelix.login.widgets.usersettings;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class UserSettingNicknameDialog_ViewBinding implements Unbinder {
  private UserSettingNicknameDialog dialog;

  private View negativeView;

  private View positiveView;

  @UiThread
  public UserSettingNicknameDialog_ViewBinding(final UserSettingNicknameDialog dialog, View content) {
    this.dialog = dialog;

    // findRequiredViewAsType fails at bind time if the layout lacks this view or it is not an
    // EditText.
    dialog.editText = Utils.findRequiredViewAsType(content, R.id.user_settings_nickname_dialog_edittext, "field 'editText'", EditText.class);

    negativeView = Utils.findRequiredView(content, R.id.user_settings_negative, "method 'onNegativeClicked'");
    negativeView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        dialog.onNegativeClicked();
      }
    });

    positiveView = Utils.findRequiredView(content, R.id.user_settings_positive, "method 'onPositiveClicked'");
    // Debouncing ignores a second confirm tap that arrives in quick succession.
    positiveView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        dialog.onPositiveClicked();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    final UserSettingNicknameDialog dialog = this.dialog;
    if (dialog == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.dialog = null;

      // Nulling the field and the listeners drops the references from the views back to the
      // dialog.
      dialog.editText = null;
      
      negativeView.setOnClickListener(null);
      negativeView = null;

      positiveView.setOnClickListener(null);
      positiveView = null;
    }
  }
}
