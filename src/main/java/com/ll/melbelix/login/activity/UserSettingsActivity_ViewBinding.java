/*
 * Binds UserSettingsActivity's fields to its layout for ButterKnife and wires up its clicks. Ten
 * setting rows are each assigned to a field and given a debounced listener that calls
 * onSettingItemClick with the tapped view. The items container and the loading view are only
 * assigned, and the back view only calls onBackClick. Each clicked view is kept in a private field
 * so unbind can remove its listener after clearing the activity's twelve fields.
 */
package com.ll.melbelix.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ll.melbelix.widget.CommonSettingItem;
import com.ll.melbelix.widget.common.loading.CommonLoadingView;
import com.qihoo.ftreade.R;

public class UserSettingsActivity_ViewBinding implements Unbinder {
  /**
   * unbind clears this reference; a null here means the bindings were already released.
   */
  private UserSettingsActivity target;

  /**
   * Views that have listeners are kept here only so unbind can detach them; back has no matching
   * activity field.
   */
  private View avatarView;
  private View nicknameView;
  private View genderView;
  private View birthdayView;
  private View jobView;
  private View bindPhoneView;
  private View wechatView;
  private View qqView;
  private View deleteAccountView;
  private View logoutView;
  private View backView;

  @UiThread
  public UserSettingsActivity_ViewBinding(UserSettingsActivity target) {
    // Searches the whole window, starting from the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserSettingsActivity_ViewBinding(final UserSettingsActivity target, View source) {
    this.target = target;

    // A missing id throws IllegalStateException with the quoted description, and a view of the
    // wrong class also fails. Layout mismatches therefore surface when the activity binds.
    target.settingsItemsContainer = Utils.findRequiredViewAsType(source, R.id.user_settings_items_container, "field 'settingsItemsContainer'", ViewGroup.class);

    View view;
    // The view is found once and used both for the field and for the listener. castView checks its
    // class, and the description names both uses in any error.
    view = Utils.findRequiredView(source, R.id.user_settings_avatar, "field 'avatar' and method 'onSettingItemClick'");
    target.avatar = Utils.castView(view, R.id.user_settings_avatar, "field 'avatar'", CommonSettingItem.class);
    avatarView = view;
    // Debounced, so a fast double tap on a row opens its dialog or screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSettingItemClick(clickedView);
      }
    });

    view = Utils.findRequiredView(source, R.id.user_settings_nickname, "field 'nickname' and method 'onSettingItemClick'");
    target.nickname = Utils.castView(view, R.id.user_settings_nickname, "field 'nickname'", CommonSettingItem.class);
    nicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSettingItemClick(clickedView);
      }
    });

    view = Utils.findRequiredView(source, R.id.user_settings_gender, "field 'gender' and method 'onSettingItemClick'");
    target.gender = Utils.castView(view, R.id.user_settings_gender, "field 'gender'", CommonSettingItem.class);
    genderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSettingItemClick(clickedView);
      }
    });

    view = Utils.findRequiredView(source, R.id.user_settings_birthday, "field 'birthday' and method 'onSettingItemClick'");
    target.birthday = Utils.castView(view, R.id.user_settings_birthday, "field 'birthday'", CommonSettingItem.class);
    birthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSettingItemClick(clickedView);
      }
    });

    view = Utils.findRequiredView(source, R.id.user_settings_job, "field 'job' and method 'onSettingItemClick'");
    target.job = Utils.castView(view, R.id.user_settings_job, "field 'job'", CommonSettingItem.class);
    jobView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSettingItemClick(clickedView);
      }
    });

    view = Utils.findRequiredView(source, R.id.user_settings_bind_phone, "field 'bindPhone' and method 'onSettingItemClick'");
    target.bindPhone = Utils.castView(view, R.id.user_settings_bind_phone, "field 'bindPhone'", CommonSettingItem.class);
    bindPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSettingItemClick(clickedView);
      }
    });

    view = Utils.findRequiredView(source, R.id.user_settings_wechat, "field 'wehchat' and method 'onSettingItemClick'");
    // The activity field keeps the spelling wehchat to match UserSettingsActivity, while the
    // private view field here is named wechatView.
    target.wehchat = Utils.castView(view, R.id.user_settings_wechat, "field 'wehchat'", CommonSettingItem.class);
    wechatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSettingItemClick(clickedView);
      }
    });

    view = Utils.findRequiredView(source, R.id.user_settings_qq, "field 'qq' and method 'onSettingItemClick'");
    target.qq = Utils.castView(view, R.id.user_settings_qq, "field 'qq'", CommonSettingItem.class);
    qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSettingItemClick(clickedView);
      }
    });

    view = Utils.findRequiredView(source, R.id.user_settings_delete_account, "field 'deleteAccount' and method 'onSettingItemClick'");
    target.deleteAccount = Utils.castView(view, R.id.user_settings_delete_account, "field 'deleteAccount'", CommonSettingItem.class);
    deleteAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSettingItemClick(clickedView);
      }
    });

    view = Utils.findRequiredView(source, R.id.user_settings_logout, "field 'logout' and method 'onSettingItemClick'");
    // Logout is a TextView rather than a CommonSettingItem, but it shares the same click handler
    // as the rows.
    target.logout = Utils.castView(view, R.id.user_settings_logout, "field 'logout'", TextView.class);
    logoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSettingItemClick(clickedView);
      }
    });

    // The loading view gets no listener, so there is no view field for it here.
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.user_settings_loading, "field 'loadingView'", CommonLoadingView.class);

    // Back has its own handler and no activity field.
    view = Utils.findRequiredView(source, R.id.user_settings_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSettingsActivity target = this.target;
    // Calling unbind twice throws rather than working on already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these twelve fields drops the activity's references into the view tree.
    target.settingsItemsContainer = null;
    target.avatar = null;
    target.nickname = null;
    target.gender = null;
    target.birthday = null;
    target.job = null;
    target.bindPhone = null;
    target.wehchat = null;
    target.qq = null;
    target.deleteAccount = null;
    target.logout = null;
    target.loadingView = null;

    // Each listener captures the activity, so detaching them removes the link from the views back
    // to it.
    avatarView.setOnClickListener(null);
    avatarView = null;
    nicknameView.setOnClickListener(null);
    nicknameView = null;
    genderView.setOnClickListener(null);
    genderView = null;
    birthdayView.setOnClickListener(null);
    birthdayView = null;
    jobView.setOnClickListener(null);
    jobView = null;
    bindPhoneView.setOnClickListener(null);
    bindPhoneView = null;
    wechatView.setOnClickListener(null);
    wechatView = null;
    qqView.setOnClickListener(null);
    qqView = null;
    deleteAccountView.setOnClickListener(null);
    deleteAccountView = null;
    logoutView.setOnClickListener(null);
    logoutView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
