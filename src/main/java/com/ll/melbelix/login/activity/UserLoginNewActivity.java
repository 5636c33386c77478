/*
 * The click handler routes each view id to closing the screen, opening a policy page, or, after
 * the agreement check, WeChat, QQ or phone login. The LoginRequest from the starting intent,
 * refreshed by onNewIntent, is passed to the phone screen and handed to the presenter through
 * getLoginRequest. The presenter's success callbacks and a RESULT_OK from PhoneLoginActivity all
 * end in finishWithResult, which closes the screen only once.
 */
package com.ll.melbelix.login.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ll.melbelix.login.contract.LoginContract;
import com.ll.melbelix.login.model.local.LoginRequest;
import com.ll.melbelix.login.presenter.SocialLoginPresenter;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.ui.base.BaseMVPActivity;
import com.ll.melbelix.utils.ServerUrls;
import com.ll.melbelix.utils.ToastUtils;
import com.qihoo.ftreade.R;

/**
 * Login screen (opened by LoginManager with an optional LoginRequest in "request_data"): WeChat
 * and QQ sign-in through SocialLoginPresenter, or phone and captcha on PhoneLoginActivity. The
 * user agreement has to be ticked first. A completed login ends the screen with RESULT_OK.
 * Views and clicks are bound by UserLoginNewActivity_ViewBinding.
 */
public class UserLoginNewActivity extends BaseMVPActivity<LoginContract.Presenter>
        implements LoginContract.View2 {

    AppCompatCheckBox agreementCheckBox;
    TextView mWxLoginTv;
    ImageView mMoneyIv;
    TextView mLoginInfoTip;

    /**
     * Null when the starting intent carried no request.
     */
    @Nullable
    private LoginRequest loginRequest;
    private ProgressDialog loadingDialog;

    @Override
    protected LoginContract.Presenter bindPresenter() {
        return new SocialLoginPresenter();
    }

    @Override
    protected int getContentId() {
        return R.layout.activity_user_login_new;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        handleIntent(getIntent());
    }

    @Override
    protected void initWidget() {
        mMoneyIv.setVisibility(View.VISIBLE);
        mLoginInfoTip.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Only an intent with the extra replaces the request, so a later onNewIntent without it
        // keeps the earlier one.
        if (intent != null && intent.hasExtra("request_data")) {
            loginRequest = intent.getParcelableExtra("request_data");
        }
    }

    /**
     * Handles the back button, both agreement links and the three login entries; any other view id
     * is ignored.
     */
    void onSocialLoginItemClick(View view) {
        switch (view.getId()) {
            case R.id.user_login_new_back_iv:
                finish();
                break;
            // The agreement links open their pages through UrlDispatcher without needing the box
            // ticked.
            case R.id.user_login_new_agreement_part2:
                UrlDispatcher.dispatch(this, ServerUrls.getPrivacyProtocolUrl(), null);
                break;
            case R.id.user_login_new_agreement_part4:
                UrlDispatcher.dispatch(this, ServerUrls.getUserPolicyUrl(), null);
                break;
            // Each login path is gated by checkAgreement, which shows a toast and blocks the
            // action while the box is unticked.
            case R.id.user_login_new_wx_rl:
                if (checkAgreement()) {
                    mPresenter.loginByWechat();
                }
                break;
            case R.id.user_login_new_other_qq_login:
                if (checkAgreement()) {
                    mPresenter.loginByQq();
                }
                break;
            case R.id.user_login_new_other_phone_login:
                if (checkAgreement()) {
                    // The request is forwarded so the phone screen's fragment gets the same data;
                    // its outcome comes back in onActivityResult.
                    PhoneLoginActivity.start(this, loginRequest);
                }
                break;
            default:
                break;
        }
    }

    private boolean checkAgreement() {
        if (!agreementCheckBox.isChecked()) {
            ToastUtils.showToastResAsync(R.string.user_login_input_error_check_agreement);
            return false;
        }
        return true;
    }

    /**
     * A login finished on the phone screen ends this one too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled results are ignored, leaving this screen open.
        if (requestCode == PhoneLoginActivity.REQUEST_CODE && resultCode == RESULT_OK) {
            finishWithResult();
        }
    }

    private void finishWithResult() {
        // isFinishing makes a second call do nothing, e.g. onLoginSuccess arriving after
        // onLoginComplete.
        if (!isFinishing()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void showLoading() {
        // The dialog is created lazily once and reused; it is cancelable, so the user can dismiss
        // it while a login runs.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(true);
        }
        // Showing is skipped while the activity is finishing, when its window may already be going
        // away.
        if (!loadingDialog.isShowing() && !isFinishing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onLoginComplete() {
        finishWithResult();
    }

    @Override
    public void onLoginSuccess() {
        finishWithResult();
    }

    @Override
    public void showError(int code, @Nullable String message, @Nullable Throwable t) {
        // The loading dialog is closed before the message is toasted; the code and throwable are
        // not used.
        hideLoading();
        ToastUtils.showToastAsync(message);
    }

    @Nullable
    @Override
    public LoginRequest getLoginRequest() {
        return loginRequest;
    }

    @NonNull
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showError() {

    }

    @Override
    public void complete() {

    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving its window.
        hideLoading();
        super.onDestroy();
    }
}
