/*
 * Looks up each view field of MySettingActivity inside a root view and assigns it to the activity.
 * It also attaches debounced click listeners that forward six views to the activity's onClick.
 * unbind undoes both: it clears the fields, removes the listeners and drops the stored views.
 */
package com.ll.melbelix.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ll.melbelix.widget.CommonSettingItem;
import com.qihoo.ftreade.R;

public class MySettingActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared in unbind; a null value marks the bindings as already
   * released.
   */
  private MySettingActivity target;

  /**
   * Kept only so unbind can remove the click listeners from these views.
   */
  private View clearCacheView;
  private View checkUpdateView;
  private View storytellingSdkView;
  private View logoutView;
  private View subSwitchView;
  private View praiseSupportView;

  @UiThread
  public MySettingActivity_ViewBinding(MySettingActivity target) {
    // Uses the window's decor view as the root, so ids are looked up across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MySettingActivity_ViewBinding(final MySettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.my_setting_back_img, "field 'mBackIv'", ImageView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.my_setting_title_text, "field 'mTitleTv'",
        TextView.class);
    // Views that are both a field and a click target are found once, cast for the field, stored,
    // and then given the listener.
    view = Utils.findRequiredView(source, R.id.my_setting_clear_cache, "field 'mClearCache' and method 'onClick'");
    target.mClearCache = Utils.castView(view, R.id.my_setting_clear_cache, "field 'mClearCache'",
        CommonSettingItem.class);
    clearCacheView = view;
    // DebouncingOnClickListener drops a second click that arrives while the first is still being
    // handled, so a quick double tap calls onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_setting_check_update, "field 'mCheckUpdate' and method 'onClick'");
    target.mCheckUpdate = Utils.castView(view, R.id.my_setting_check_update, "field 'mCheckUpdate'",
        CommonSettingItem.class);
    checkUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_setting_storytelling_sdk, "field 'mStorytellingSdk' and method 'onClick'");
    target.mStorytellingSdk = Utils.castView(view, R.id.my_setting_storytelling_sdk, "field 'mStorytellingSdk'",
        CommonSettingItem.class);
    storytellingSdkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // Bound as a field only; its toggle events come from setToggleListener in initWidget, not from
    // a click here.
    target.mDesktopInfoRead = Utils.findRequiredViewAsType(source, R.id.my_setting_desktop_info_read, "field 'mDesktopInfoRead'",
        CommonSettingItem.class);
    view = Utils.findRequiredView(source, R.id.my_setting_logout, "field 'mLogout' and method 'onClick'");
    target.mLogout = Utils.castView(view, R.id.my_setting_logout, "field 'mLogout'", AppCompatTextView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mRedDot = Utils.findRequiredView(source, R.id.my_setting_red_dot_view, "field 'mRedDot'");
    view = Utils.findRequiredView(source, R.id.my_setting_sub_switch, "field 'mSubTopSwitch' and method 'onClick'");
    target.mSubTopSwitch = Utils.castView(view, R.id.my_setting_sub_switch, "field 'mSubTopSwitch'",
        TextView.class);
    subSwitchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mSubInfoTv = Utils.findRequiredViewAsType(source, R.id.my_setting_sub_info, "field 'mSubInfoTv'",
        TextView.class);
    target.mTopWork = Utils.findRequiredViewAsType(source, R.id.my_setting_top_work, "field 'mTopWork'",
        CommonSettingItem.class);
    target.mTopSingIn = Utils.findRequiredViewAsType(source, R.id.my_setting_top_sign_in, "field 'mTopSingIn'",
        CommonSettingItem.class);
    target.mTopBookCard = Utils.findRequiredViewAsType(source, R.id.my_setting_top_book_card, "field 'mTopBookCard'",
        CommonSettingItem.class);
    target.mTopClassRl = Utils.findRequiredViewAsType(source, R.id.my_setting_top_class_rl, "field 'mTopClassRl'",
        RelativeLayout.class);
    // No field is bound for this view; it only forwards clicks.
    view = Utils.findRequiredView(source, R.id.my_setting_praise_support, "method 'onClick'");
    praiseSupportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MySettingActivity target = this.target;
    // A second call to unbind throws instead of failing on the already-cleared views.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    // Clearing the fields stops the binding from keeping the activity's views reachable after
    // unbind.
    target.mBackIv = null;
    target.mTitleTv = null;
    target.mClearCache = null;
    target.mCheckUpdate = null;
    target.mStorytellingSdk = null;
    target.mDesktopInfoRead = null;
    target.mLogout = null;
    target.mRedDot = null;
    target.mSubTopSwitch = null;
    target.mSubInfoTv = null;
    target.mTopWork = null;
    target.mTopSingIn = null;
    target.mTopBookCard = null;
    target.mTopClassRl = null;

    // Each listener captures target, so it is removed from its view before the reference is
    // dropped.
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    checkUpdateView.setOnClickListener(null);
    checkUpdateView = null;
    storytellingSdkView.setOnClickListener(null);
    storytellingSdkView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    subSwitchView.setOnClickListener(null);
    subSwitchView = null;
    praiseSupportView.setOnClickListener(null);
    praiseSupportView = null;
  }
}
