/*
 * Shows and edits the logged-in user's profile. onResume asks the presenter for the profile, and
 * the dataRequested flag keeps that to one request at a time. The presenter answers through
 * showProfile and complete, or through showError; complete and showError each clear the flag. Item
 * taps open dialogs or start other screens. Dialog results come back through onValueSelected,
 * which forwards an edit type with its values to performOperation, and the presenter then answers
 * by type through showBindSuccess or showBindFailure. Logout asks for confirmation, then logs out,
 * clears CollBookManager and closes the screen.
 */
package com.ll.melbelix.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.login.constants.UserGender;
import com.ll.melbelix.login.model.profile.UserProfile;
import com.ll.melbelix.login.presenter.BindAccountPresenter;
import com.ll.melbelix.login.contract.QuickLoginContract;
import com.ll.melbelix.login.widgets.usersettings.BaseUserSettingDialog;
import com.ll.melbelix.login.widgets.usersettings.UserSettingDialogs;
import com.ll.melbelix.model.config.CollBookManager;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.ui.base.BaseMVPActivity;
import com.ll.melbelix.ui.base.MvpContract;
import com.ll.melbelix.ui.dialog.CommonBaseDialog;
import com.ll.melbelix.utils.ServerUrls;
import com.ll.melbelix.utils.ToastUtils;
import com.melbelix.webview.MelbeLixWebViewActivity;
import com.ll.melbelix.widget.CommonSettingItem;
import com.ll.melbelix.widget.common.loading.CommonLoadingView;
import com.qihoo.ftreade.R;

public class UserSettingsActivity extends BaseMVPActivity implements QuickLoginContract.View2, BaseUserSettingDialog.OnValueSelectedListener {

  /**
   * complete makes this container visible once a profile request finishes.
   */
  @BindView(R.id.user_settings_items_container)
  ViewGroup settingsItemsContainer;

  @BindView(R.id.user_settings_avatar)
  CommonSettingItem avatar;
  @BindView(R.id.user_settings_nickname)
  CommonSettingItem nickname;
  @BindView(R.id.user_settings_gender)
  CommonSettingItem gender;
  @BindView(R.id.user_settings_birthday)
  CommonSettingItem birthday;
  @BindView(R.id.user_settings_job)
  CommonSettingItem job;
  @BindView(R.id.user_settings_bind_phone)
  CommonSettingItem bindPhone;
  /**
   * The field's spelling is what the view binding assigns, so renaming it means changing that
   * class as well.
   */
  @BindView(R.id.user_settings_wechat)
  CommonSettingItem wehchat;
  @BindView(R.id.user_settings_qq)
  CommonSettingItem qq;
  @BindView(R.id.user_settings_delete_account)
  CommonSettingItem deleteAccount;

  @BindView(R.id.user_settings_logout)
  TextView logout;

  @BindView(R.id.user_settings_loading)
  CommonLoadingView loadingView;

  /**
   * True while a profile request is outstanding. loadUserInfo checks it, and complete and
   * showError reset it, so resuming during a request does not send another.
   */
  private boolean dataRequested = false;

  /**
   * Holds the last profile passed to showProfile, and it is stored even when that profile is null.
   */
  @Nullable
  private UserProfile userInfo;

  @Override
  protected MvpContract.Presenter bindPresenter() {
    return createPresenter();
  }

  /**
   * Does nothing when logged out. Unlike UserPhoneBindActivity.start, it does not check the login
   * type.
   */
  public static void start(Context context) {
    LoginManager loginManager = LoginManager.getInstance();
    if (!loginManager.isLoggedIn()) {
      return;
    }

    Intent intent = new Intent();
    intent.setClass(context, UserSettingsActivity.class);
    if (!(context instanceof Activity)) {
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(intent);
  }

  @Override
  protected int getContentId() {
    return R.layout.activity_user_settings;
  }

  protected QuickLoginContract.Presenter createPresenter() {
    return new BindAccountPresenter();
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    if (!LoginManager.getInstance().isLoggedIn()) {
      finish();
    }
  }

  @Override
  protected void initWidget() {
    super.initWidget();

    // The account-deletion item is made visible in code, whatever the layout sets.
    deleteAccount.setVisibility(View.VISIBLE);
  }

  @Override
  public void showError() {
    // Hides the spinner but leaves the settings container untouched. It also clears the flag so
    // that the next onResume tries again.
    loadingView.setVisibility(View.GONE);

    ToastUtils.showToastResAsync(R.string.user_settings_failed_to_get_personal_info);

    dataRequested = false;
  }

  @Override
  public void complete() {
    loadingView.setVisibility(View.GONE);
    settingsItemsContainer.setVisibility(View.VISIBLE);

    dataRequested = false;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Reloads on every resume, so changes made in screens started from here, such as phone
    // binding, appear on return.
    loadUserInfo();
  }

  private void loadUserInfo() {
    if (!dataRequested) {
      loadingView.setVisibility(View.VISIBLE);
      ((QuickLoginContract.Presenter) mPresenter).requestUserInfo();

      dataRequested = true;
    }
  }

  @OnClick({
      R.id.user_settings_avatar, R.id.user_settings_nickname,
      R.id.user_settings_gender, R.id.user_settings_birthday,
      R.id.user_settings_job, R.id.user_settings_bind_phone,
      R.id.user_settings_wechat, R.id.user_settings_qq,
      R.id.user_settings_delete_account, R.id.user_settings_logout,
  })
  void onSettingItemClick(View view) {
    // Each case also reports a short click tag. Avatar and nickname only show a "coming soon"
    // toast.
    switch (view.getId()) {
      case R.id.user_settings_avatar:
        ToastUtils.showToastResAsync(R.string.user_settings_available_soon);
        ClickReporter.of("tx").report();
        break;
      case R.id.user_settings_nickname:
        ToastUtils.showToastResAsync(R.string.user_settings_available_soon);
        ClickReporter.of("nc").report();
        break;
      case R.id.user_settings_gender:
        // The gender dialog is seeded from the item's current text mapped back through
        // UserGender.getGender. Whatever showProfile or showBindSuccess last displayed therefore
        // becomes the dialog's starting choice.
        UserSettingDialogs
            .newGenderDialog(UserGender.getGender(gender.getTipsText()), this)
            .show(getSupportFragmentManager());
        ClickReporter.of("gender").report();
        break;
      case R.id.user_settings_birthday:
        UserSettingDialogs
            .newBirthdayPicker(this, birthday.getTipsText(), this)
            .show();

        ClickReporter.of("birthday").report();
        break;
      case R.id.user_settings_job:
        UserSettingDialogs
            .newOccupationDialog((Integer) null, this)
            .show(getSupportFragmentManager());

        ClickReporter.of("career").report();
        break;
      case R.id.user_settings_bind_phone:
        UserPhoneBindActivity.start(this);
        ClickReporter.of("bdsjh").report();
        break;
      case R.id.user_settings_wechat:
        ClickReporter.of("wxbd").report();
        ((QuickLoginContract.Presenter) mPresenter).performOperation(6, null, null);
        break;
      case R.id.user_settings_qq:
        ClickReporter.of("qqbd").report();
        ((QuickLoginContract.Presenter) mPresenter).performOperation(7, null, null);
        break;
      case R.id.user_settings_delete_account: {
        // Account deletion is handled by a web page opened at ServerUrls' write-off URL.
        MelbeLixWebViewActivity.start(this, ServerUrls.getWriteOffAccountUrl());
      }
      break;
      case R.id.user_settings_logout: {
        final CommonBaseDialog dialog = new CommonBaseDialog();
        dialog.setTitle(getString(R.string.user_settings_logout_dialog_title));
        dialog.setContent(getString(R.string.user_settings_logout_dialog_content));
        // Only the right button is given a listener that leads to logout.
        dialog.setRightListener(v -> onLogoutConfirmed(dialog, v));
        dialog.attach(getSupportFragmentManager());
      }
      break;
    }
  }

  /**
   * Reports the click, ends the session, dismisses the dialog, empties CollBookManager, then
   * closes the screen.
   */
  private void onLogoutConfirmed(CommonBaseDialog dialog, View v) {
    ClickReporter.of("tcdl").report();
    LoginManager.getInstance().logout();
    dialog.dismiss();
    CollBookManager.getInstance().clear();

    finish();
  }

  @OnClick({R.id.user_settings_back})
  void onBackClick() {
    ClickReporter.of("return").report();
    finish();
  }

  /**
   * Dialogs report an edit type with its old and new values. The same type later decides how
   * showBindSuccess casts the value.
   */
  @Override
  public void onValueSelected(int type, @Nullable Object oldValue, @Nullable Object newValue) {
    ((QuickLoginContract.Presenter) mPresenter).performOperation(type, oldValue, newValue);
  }

  @Override
  public void showProfile(@Nullable UserProfile userProfile) {
    // The profile is stored before the null check. A null profile therefore clears the cached one
    // while every item keeps its previous text.
    this.userInfo = userProfile;

    if(null == userProfile){
      return;
    }

    if (!TextUtils.isEmpty(userProfile.getAvatar())) {
      avatar.setTipsImgUrl(userProfile.getAvatar());
    }

    if (!TextUtils.isEmpty(userProfile.getNickname())) {
      nickname.setTipsText(userProfile.getNickname());
    }

    // The test is on the raw gender value, but the display uses getGender().getDesc(). That is the
    // same text the gender dialog later parses back.
    if (!TextUtils.isEmpty(userProfile.getGenderValue())) {
      gender.setTipsText(userProfile.getGender().getDesc());
    }

    if (!TextUtils.isEmpty(userProfile.getBirthday())) {
      birthday.setTipsText(userProfile.getBirthday());
    }

    // A bound phone number is shown and its item disabled, so the bind-phone screen can no longer
    // be opened from this row.
    if (!TextUtils.isEmpty(userProfile.getMobile())) {
      bindPhone.setTipsText(userProfile.getMobile());
      bindPhone.setEnabled(false);
    } else {
      bindPhone.setTipsText(getString(R.string.user_settings_not_bind));
    }

    if (!TextUtils.isEmpty(userProfile.getOccupation())) {
      job.setTipsText(userProfile.getOccupation());
    }

    UserProfile.WechatBinding wechatInfo = userProfile.getWechat();
    // A missing binding and state 0 are both shown as not bound. Any other state shows the account
    // name and disables the item.
    if (wechatInfo == null || wechatInfo.getState() == 0) {
      wehchat.setTipsText(getString(R.string.user_settings_not_bind));
    } else {
      wehchat.setTipsText(wechatInfo.getWechatName());
      wehchat.setEnabled(false);
    }

    UserProfile.QqBinding qqInfo = userProfile.getQq();
    if (qqInfo == null || qqInfo.getState() == 0) {
      qq.setTipsText(getString(R.string.user_settings_not_bind));
    } else {
      qq.setTipsText(qqInfo.getQqName());
      qq.setEnabled(false);
    }
  }

  @Override
  public void showBindSuccess(int type, Object value) {
    // The success toast appears for every type, including types that change nothing on this
    // screen.
    ToastUtils.showToastResAsync(R.string.user_settings_update_info_success);

    // The value's class depends on the type: 2 carries a UserGender, 3 a birthday String, and 4 a
    // Pair<Integer, String> whose second element is shown. A value of another class throws
    // ClassCastException.
    switch (type) {
      case 2:
        UserGender gender = (UserGender) value;
        this.gender.setTipsText(gender.getDesc());
        break;
      case 3:
        String birthday = (String) value;
        this.birthday.setTipsText(birthday);
        break;
      case 4:
        @SuppressWarnings("unchecked")
        Pair<Integer, String> occupationData = (Pair<Integer, String>) value;

        job.setTipsText(occupationData.second);
        break;
      // 6 and 7 are the WeChat and QQ binding operations: reload the profile
      case 6:
      case 7:
        loadUserInfo();
        break;
      default:
        break;
    }
  }

  @Override
  public void showBindFailure(int type, Object value, String msg) {
    // Prefers the given message. A null or empty message falls back to the generic failure text.
    if (TextUtils.isEmpty(msg)) {
      ToastUtils.showToastResAsync(R.string.user_settings_update_info_failed);
    } else {
      ToastUtils.showToastAsync(msg);
    }
  }

  @Override
  public Activity getActivity() {
    return this;
  }
}
