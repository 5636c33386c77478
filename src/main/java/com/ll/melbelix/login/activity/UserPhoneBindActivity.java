/*
 * Shows a phone-binding screen for a user who is already logged in. It hosts
 * UserPhoneLoginFragment and hands it the optional LoginRequest plus an integer login type read
 * from the stored login info. The static start methods refuse to launch when no one is logged in
 * or the login type is 0. onCreate checks again and toasts and finishes for any unsupported case.
 * The request arrives as the "request_data" extra, which handleIntent reads before the fragment is
 * built, and the skip and back taps both go to the presenter's skipPhoneBind.
 */
package com.ll.melbelix.login.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.OnClick;

import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.login.fragments.UserPhoneLoginFragment;
import com.ll.melbelix.login.model.local.LoginRequest;
import com.ll.melbelix.login.presenter.LoginPagePresenter;
import com.ll.melbelix.login.contract.SimpleLoginContract;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.ui.base.BaseMVPActivity;
import com.ll.melbelix.ui.base.MvpContract;
import com.ll.melbelix.utils.ToastUtils;
import com.qihoo.ftreade.R;

public class UserPhoneBindActivity extends BaseMVPActivity implements SimpleLoginContract.View2 {
    @Nullable
    private LoginRequest loginRequest;

    @Override
    protected MvpContract.Presenter bindPresenter() {
        return createPresenter();
    }

    public static void start(Context context) {
      // Delegates with no request, so the fragment will receive a null LoginRequest.
      start(context, null);
    }

    public static void start(Context context, @Nullable LoginRequest loginRequest) {
        LoginManager loginManager = LoginManager.getInstance();
        if (!loginManager.isLoggedIn()) {
            return;
        }

        // A missing login info and login type 0 both stop the launch silently. onCreate repeats
        // the check, so a launch that bypasses start still ends early.
        if (loginManager.getLoginInfo() == null || loginManager.getLoginInfo().getLoginType() == 0) {
            return;
        }

        Intent intent = new Intent();
        intent.setClass(context, UserPhoneBindActivity.class);

        // startActivity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, since there is
        // no current task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        if (loginRequest != null) {
            intent.putExtra("request_data", loginRequest);
        }

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extra is read first because the fragment built below is given whatever loginRequest
        // holds at this point.
        handleIntent(getIntent());

        LoginManager loginManager = LoginManager.getInstance();
        if (!loginManager.isLoggedIn() || loginManager.getLoginInfo() == null) {
            ToastUtils.showToastResAsync(R.string.user_login_not_login);
            finishIfNotFinishing();

            return;
        }

        int loginType;
        // Only types 1 and 2 pass through unchanged. Any other value, 0 included, shows the "not
        // supported" toast and closes the screen without adding a fragment.
        switch (loginManager.getLoginInfo().getLoginType()) {
            case 1:
                loginType = 1;
                break;
            case 2:
                loginType = 2;
                break;
            default:
                loginType = 0;

                ToastUtils.showToastResAsync(R.string.user_login_account_not_support_bind_phone);
                finishIfNotFinishing();
                return;
        }

        // replace swaps out any fragment already in the container, such as one restored by
        // super.onCreate, leaving exactly one.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_user_login_phone_container, UserPhoneLoginFragment.newInstance(loginRequest, loginType))
                .commit();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This updates loginRequest on a reused instance; the fragment already shown keeps the
        // request it was created with.
        handleIntent(intent);
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_user_phone_bind;
    }

    protected SimpleLoginContract.Presenter createPresenter() {
        return new LoginPagePresenter();
    }

    /**
     * The screen does nothing when the presenter reports completion or an error.
     */
    @Override
    public void complete() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void finishIfNotFinishing() {
        // finish is skipped when the activity is already finishing, so callers need not check
        // first.
        if (!isFinishing()) {
            finish();
        }
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        // The field is overwritten only when the extra is present, so a later intent without it
        // keeps the earlier request.
        if (intent.hasExtra("request_data")) {
            this.loginRequest = intent.getParcelableExtra("request_data");
        }
    }

    /**
     * Skip and back both report the same "skip" click and both ask the presenter to skip binding.
     * mPresenter is the object returned by bindPresenter, hence the cast.
     */
    @OnClick({R.id.user_login_skip_phone_bind, R.id.user_login_back_iv})
    void onSkipPhoneBindClick() {
        ClickReporter.of("skip").report();
        ((SimpleLoginContract.Presenter) mPresenter).skipPhoneBind();
    }
}
