/*
 * Connects a NewUserReadGiftMissionDialog to its title, its two mission texts, the two mission
 * info texts and the submit button. It routes submit clicks to onSubmit. The submit view is kept
 * here so that unbind can remove its listener and clear every bound field on the dialog.
 */
package com.ll.melbelix.ui.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class NewUserReadGiftMissionDialog_ViewBinding implements Unbinder {
  /**
   * Set to null on the first unbind, which makes any later unbind throw.
   */
  private NewUserReadGiftMissionDialog target;

  private View viewBtnSubmit;

  @UiThread
  public NewUserReadGiftMissionDialog_ViewBinding(NewUserReadGiftMissionDialog target) {
    // Uses the decor view as the lookup root, so the dialog's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NewUserReadGiftMissionDialog_ViewBinding(final NewUserReadGiftMissionDialog target,
                                                  View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from the layout or the view is not a
    // TextView.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_mission_title, "field 'mTvTitle'", TextView.class);
    target.mTvMission1 = Utils.findRequiredViewAsType(source, R.id.tv_mission1, "field 'mTvMission1'", TextView.class);
    target.mTvMission1Info = Utils.findRequiredViewAsType(source, R.id.tv_mission1_info, "field 'mTvMission1Info'", TextView.class);
    target.mTvMission2 = Utils.findRequiredViewAsType(source, R.id.tv_mission2, "field 'mTvMission2'", TextView.class);
    target.mTvMission2Info = Utils.findRequiredViewAsType(source, R.id.tv_mission2_info, "field 'mTvMission2Info'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_submit, "field 'mBtnSubmit' and method 'onSubmit'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_submit, "field 'mBtnSubmit'", Button.class);
    viewBtnSubmit = view;
    // Debounced, so rapid repeat taps reach onSubmit only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSubmit(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewUserReadGiftMissionDialog target = this.target;
    // Guards against a second unbind, which would otherwise dereference the nulled view field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvMission1 = null;
    target.mTvMission1Info = null;
    target.mTvMission2 = null;
    target.mTvMission2Info = null;
    target.mBtnSubmit = null;

    // Detaching the listener releases the captured reference to the dialog.
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
  }
}
