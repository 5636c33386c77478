/*
 * ButterKnife binding for AbstractUserSettingsListDialog: the constructor fills recyclerView and
 * routes cancel clicks to onCancelClick, and unbind() undoes both. BaseUserSettingDialog.onDestroy
 * calls unbind through the Unbinder it got from ButterKnife.bind.
 */
package com.ll.melbelix.login.widgets.usersettings;

import android.support.annotation.UiThread;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class AbstractUserSettingsListDialog_ViewBinding implements Unbinder {
  private AbstractUserSettingsListDialog dialog;

  private View negativeView;

  @UiThread
  public AbstractUserSettingsListDialog_ViewBinding(final AbstractUserSettingsListDialog dialog, View content) {
    this.dialog = dialog;

    dialog.recyclerView = Utils.findRequiredViewAsType(content, R.id.user_settings_list_dialog_recyclerview, "field 'recyclerView'", RecyclerView.class);

    negativeView = Utils.findRequiredView(content, R.id.user_settings_negative, "method 'onCancelClick'");
    // DebouncingOnClickListener drops repeat clicks that arrive in quick succession.
    negativeView.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        dialog.onCancelClick(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    final AbstractUserSettingsListDialog dialog = this.dialog;
    // A second unbind throws; clearing this.dialog first marks the binding as spent.
    if (dialog == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      this.dialog = null;

      dialog.recyclerView = null;
      
      negativeView.setOnClickListener(null);
      negativeView = null;
    }
  }
}
