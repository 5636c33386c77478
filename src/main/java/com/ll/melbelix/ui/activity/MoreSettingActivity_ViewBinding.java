/*
 * Binds MoreSettingActivity's views by resource id: eight go into activity fields, and the volume,
 * wake lock time and page mode rows also get debounced click listeners. Unlike a shared
 * onClick(View), each row calls its own no-argument handler, so the clicked view is not passed on.
 * The switch, the two value labels, the toolbar and the back image are bound without listeners.
 * unbind works once, nulling the fields and detaching the three listeners.
 */
package com.ll.melbelix.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class MoreSettingActivity_ViewBinding implements Unbinder {
  private MoreSettingActivity target;

  /**
   * Kept so unbind can detach the three row listeners.
   */
  private View volumeView;

  private View wakeLockTimeView;

  private View pageModeView;

  @UiThread
  public MoreSettingActivity_ViewBinding(MoreSettingActivity target) {
    // Lookups start at the decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoreSettingActivity_ViewBinding(final MoreSettingActivity target, View source) {
    this.target = target;

    View view;
    // One lookup feeds both the field and the listener; castView throws if the view is not a
    // RelativeLayout.
    view = Utils.findRequiredView(source, R.id.more_setting_rl_volume, "field 'mRlVolume' and method 'onVolumeClick'");
    target.mRlVolume = Utils.castView(view, R.id.more_setting_rl_volume, "field 'mRlVolume'", RelativeLayout.class);
    volumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Receives no view, and only this row calls onVolumeClick here, so it needs no way to tell
        // sources apart.
        target.onVolumeClick();
      }
    });
    // This binding attaches no listener to the switch.
    target.mScVolume = Utils.findRequiredViewAsType(source, R.id.more_setting_sc_volume, "field 'mScVolume'", SwitchCompat.class);
    target.mWakeLockTimeTv = Utils.findRequiredViewAsType(source, R.id.wake_lock_time_tv, "field 'mWakeLockTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.wake_lock_time_rl, "field 'mWakeLockTimeRl' and method 'onPageWakeTimeClick'");
    target.mWakeLockTimeRl = Utils.castView(view, R.id.wake_lock_time_rl, "field 'mWakeLockTimeRl'", RelativeLayout.class);
    wakeLockTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPageWakeTimeClick();
      }
    });
    target.mPageModeTv = Utils.findRequiredViewAsType(source, R.id.page_mode_tv, "field 'mPageModeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.page_mode_rl, "field 'mPageModeRl' and method 'onPageModeClick'");
    target.mPageModeRl = Utils.castView(view, R.id.page_mode_rl, "field 'mPageModeRl'", RelativeLayout.class);
    pageModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPageModeClick();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The back image gets no click listener from this binding.
    target.mReadBack = Utils.findRequiredViewAsType(source, R.id.read_back, "field 'mReadBack'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MoreSettingActivity target = this.target;
    // The target field doubles as the bound-state flag, where null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlVolume = null;
    target.mScVolume = null;
    target.mWakeLockTimeTv = null;
    target.mWakeLockTimeRl = null;
    target.mPageModeTv = null;
    target.mPageModeRl = null;
    target.toolbar = null;
    target.mReadBack = null;

    volumeView.setOnClickListener(null);
    volumeView = null;
    wakeLockTimeView.setOnClickListener(null);
    wakeLockTimeView = null;
    pageModeView.setOnClickListener(null);
    pageModeView = null;
  }
}
