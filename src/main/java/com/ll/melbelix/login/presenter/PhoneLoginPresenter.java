/*
 * Presenter for phone number and SMS code screens: it validates input, requests an SMS code and
 * then either logs in with the code or binds a new mobile number, as chosen by the view's login
 * style. Each input problem is reported to showInputError by number: 0 empty phone, 1 empty code,
 * 2 wrong phone length, 3 wrong code length, 4 agreement not accepted. A successful code login
 * runs LoginFlow.login with login type 0, and a failed one also posts a failure event through
 * LoginFlow.submitLogin.
 */
package com.ll.melbelix.login.presenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.ll.melbelix.login.contract.PhoneLoginContract;
import com.ll.melbelix.login.model.profile.MobileBindResult;
import com.ll.melbelix.login.model.profile.UserSession;
import com.ll.melbelix.login.model.profile.response.BindPhoneResult;
import com.ll.melbelix.login.model.remote.AccountRepository;
import com.ll.melbelix.network.main.exception.NetApiException;
import com.ll.melbelix.ui.base.BasePresenter;
import com.ll.melbelix.utils.LogUtils;

import io.reactivex.functions.Consumer;

/**
 * 手机登陆
 */

public class PhoneLoginPresenter extends BasePresenter<PhoneLoginContract.View2> implements PhoneLoginContract.Presenter {

    private static final int CODE_LENGTH = 6;
    /**
     * sendCode only needs at least 11 characters while login needs exactly 11, so a 12-digit
     * number gets a code but then fails login with input error 2.
     */
    public static final int PHONE_LENGTH = 11;


    // 检测网络，添加友好提示
    private boolean isNetworkConnected() {
        // Counts the device as online if any network reported by ConnectivityManager is CONNECTED;
        // a null array gives false.
        ConnectivityManager ConnectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = ConnectivityManager.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void sendCode(String phoneNumber) {
        // Validate the phone number
        if (TextUtils.isEmpty(phoneNumber)) {
            mView.showInputError(0, null);
            return;
        }
        if (phoneNumber.length() < PHONE_LENGTH) {
            mView.showInputError(2, null);
            return;
        }
        // The network check comes after the input checks, and the offline toast text is empty.
        if (!isNetworkConnected()) {
            mView.showToast("");
            return;
        }

        // Called on the view before the SMS code request is subscribed.
        mView.loadCachedTitles();
        addDisposable(AccountRepository.getInstance().requestSmsCode(phoneNumber)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<UserSession>) session -> {
                    PhoneLoginPresenter.this.handleCheckResult(session);
                }, (Consumer<Throwable>) error -> {
                    PhoneLoginPresenter.this.handleCodeError(error);
                }));
    }

    // 发送成功时无需额外处理
    private static void handleCheckResult(UserSession result) throws Exception {
    }

    /**
     * A NetApiException supplies the server code and message; any other error is shown with code
     * -1 and its own message.
     */
    private void handleCodeError(Throwable error) throws Exception {
        LogUtils.error(error.getMessage());
        if (error instanceof NetApiException) {
            NetApiException netError = (NetApiException) error;
            mView.showCaptchaError(netError.getCode(), netError.getMsg());
            return;
        }
        mView.showCaptchaError(-1, error.getMessage());
    }

    @Override
    public void login(String phoneNumber, String code) {

        if (TextUtils.isEmpty(phoneNumber)) {
            mView.showInputError(0, null);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            mView.showInputError(1, null);
            return;
        }
        if (phoneNumber.length() != PHONE_LENGTH) {
            mView.showInputError(2, null);
            return;
        }
        if (code.length() != CODE_LENGTH) {
            mView.showInputError(3, null);
            return;
        }
        // The agreement is checked only after the phone and code pass their format checks.
        if (!mView.isAgreementChecked()) {
            mView.showInputError(4, null);
            return;
        }
        if (!isNetworkConnected()) {
            mView.showToast("");
            return;
        }


        // Style 0 logs in with phone and code, while 1 and 2 both call updateMobile; any other
        // style sends no request and gives no feedback.
        switch (mView.getLoginStyle()) {
            case 0:
                // 手机号验证码登录
                addDisposable(AccountRepository.getInstance().loginWithAccount(phoneNumber, code)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe((Consumer<MobileBindResult>) result -> {
                            PhoneLoginPresenter.this.handleCodeLoginResult(result);
                        }, (Consumer<Throwable>) error -> {
                            // Handler names are crossed: code-login errors go through
                            // handlePasswordError to showLoginError, while updateMobile errors go
                            // through handleCodeLoginError to handleLoginFailure.
                            PhoneLoginPresenter.this.handlePasswordError(error);
                        }));
                break;
            case 1:
            case 2:
                // 绑定或更换手机号
                addDisposable(AccountRepository.getInstance().updateMobile(phoneNumber, code)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe((Consumer<BindPhoneResult>) result -> {
                            PhoneLoginPresenter.this.handlePhoneBindResult(result);
                        }, (Consumer<Throwable>) error -> {
                            PhoneLoginPresenter.this.handleCodeLoginError(error);
                        }));

                break;
        }
    }

    private void handleCodeLoginResult(MobileBindResult result) throws Exception {
        notifyCodeLogin(result);
    }

    private void handlePasswordError(Throwable error) throws Exception {
        showLoginError(error);
    }

    private void handlePhoneBindResult(BindPhoneResult result) throws Exception {
        notifyPhoneBound(result);
    }

    private void handleCodeLoginError(Throwable error) throws Exception {
        handleLoginFailure(error);
    }

    /**
     * The MobileBindResult is saved as the LoginAccount with login type 0 and the LoginRequest
     * from onFinish, so saving, event posting and navigation happen before the view's
     * onLoginSuccess.
     */
    private void notifyCodeLogin(MobileBindResult result) {
        LoginFlow.login(getContext(), result, 0, mView.onFinish());
        mView.onLoginSuccess(result);
    }

    private void notifyPhoneBound(BindPhoneResult result) {
        mView.onBindSuccess(result);
    }

    /**
     * Derives code -1 for non-API errors, shows the error, then posts a failed LoginEvent of type
     * 0 carrying the same code and message.
     */
    private void showLoginError(Throwable error) {
        int code;
        if (error instanceof NetApiException) {
            code = ((NetApiException) error).getCode();
        } else {
            code = -1;
        }

        String message = error.getMessage();

        mView.showLoginError(code, message);
        LoginFlow.submitLogin(0, code, null, message, mView.onFinish());
    }

    /**
     * Bind failures use the same code rule but only reach the view; no login event is posted.
     */
    private void handleLoginFailure(Throwable error) {
        int code = error instanceof NetApiException ? ((NetApiException) error).getCode() : -1;
        String message = error.getMessage();
        mView.showPhoneBindError(code, message);
    }

    private Context getContext() {
        return mView.getContext();
    }
}
