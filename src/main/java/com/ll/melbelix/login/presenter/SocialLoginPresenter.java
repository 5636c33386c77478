/*
 * Presenter for QQ and WeChat login: SocialRouter first authorizes with the third-party app, then
 * the openId, plus the token for QQ, is exchanged through AccountRepository for a LoginAccount
 * that LoginFlow.login saves and announces. Router type 3 pairs with login type 2 for QQ and
 * router type 1 with login type 1 for WeChat, and the login type labels every later event and
 * message. Failures of the authorization and exchange steps go through showLoginFailure, which
 * derives a code and localized text, posts a failed LoginEvent and shows the error. Leaving the
 * screen while not logged in posts a failure event of its own.
 */
package com.ll.melbelix.login.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.login.contract.LoginContract;
import com.ll.melbelix.login.model.profile.LoginAccount;
import com.ll.melbelix.login.model.profile.QqLoginResult;
import com.ll.melbelix.login.model.profile.WechatLoginResult;
import com.ll.melbelix.login.model.profile.response.LoginResponse;
import com.ll.melbelix.login.model.remote.AccountRepository;
import com.ll.melbelix.network.main.exception.NetApiException;
import com.ll.melbelix.social.SocialError;
import com.ll.melbelix.social.SocialRouter;
import com.ll.melbelix.social.data.AuthResult;
import com.ll.melbelix.ui.base.BasePresenter;
import com.qihoo.ftreade.R;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.util.Locale;

/**
 * Social authentication presenter
 */
public class SocialLoginPresenter extends BasePresenter<LoginContract.View2> implements LoginContract.Presenter {

    /**
     * Shows loading before authorization; the auth result and its error are delivered on the main
     * thread and handled with login type 2.
     */
    @Override
    public void loginByQq() {
        // QQ third-party login
        mView.showLoading();
        addDisposable(SocialRouter.login(getContext(), 3)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<AuthResult>) result -> {
                    SocialLoginPresenter.this.handleQqResult(result);
                }, (Consumer<Throwable>) error -> {
                    SocialLoginPresenter.this.handleQqError(error);
                }));
    }

    private void handleQqResult(AuthResult result) throws Exception {
        loginWithType(2, result);
    }

    private void handleQqError(Throwable error) throws Exception {
        showLoginFailure(2, error);
    }

    @Override
    public void loginByWechat() {
        // WeChat third-party login
        mView.showLoading();
        addDisposable(SocialRouter.login(getContext(), 1)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<AuthResult>) result -> {
                    SocialLoginPresenter.this.handleWechatResult(result);
                }, (Consumer<Throwable>) error -> {
                    SocialLoginPresenter.this.handleWechatError(error);
                }));
    }

    private void handleWechatResult(AuthResult result) throws Exception {
        loginWithType(1, result);
    }

    private void handleWechatError(Throwable error) throws Exception {
        showLoginFailure(1, error);
    }

    /**
     * Detaching without a logged-in user posts a LoginEvent with type -1, code -9999 and an empty
     * message, reading mView before the base detach runs.
     */
    @Override
    public void detachView() {
        if (!LoginManager.getInstance().isLoggedIn()) {
            // Report a login failure when the view is detached without being logged in
            LoginFlow.submitLogin(-1, -9999, null, "", mView.getLoginRequest());
        }
        super.detachView();
    }

    /**
     * Calls showLoading again for the account exchange. An unsupported type has no source and is
     * reported as a NetApiException with code Integer.MIN_VALUE, so that code reaches the failure
     * event and the formatted message.
     */
    private void loginWithType(final int loginType, AuthResult result) {
        mView.showLoading();

        Single<LoginAccount> userSource = createLoginSource(loginType, result);
        if (userSource == null) {
            showLoginFailure(loginType, new NetApiException(Integer.MIN_VALUE, "不支持的类型"));
            return;
        }

        // Request for user login profile
        addDisposable(userSource.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<LoginAccount>) user -> {
                    SocialLoginPresenter.this.handleLoginResult(loginType, user);
                }, (Consumer<Throwable>) error -> {
                    SocialLoginPresenter.this.handleLoginError(loginType, error);
                }));
    }

    /**
     * hideLoading runs first, then LoginFlow.login saves and routes before the view's
     * onLoginComplete.
     */
    private void handleLoginResult(final int type, LoginAccount user) throws Exception {
        mView.hideLoading();

        LoginFlow.login(getContext(), user, type, mView.getLoginRequest());
        mView.onLoginComplete();
    }

    /**
     * Non-API errors fail at once. API codes 1 and 2 still count as a login when the converted
     * body is a LoginResponse with non-null data, and that data is used as the account; a failed
     * cast or a missing body ends in showLoginFailure instead. Every other code is a failure.
     */
    private void handleLoginError(int type, Throwable error) throws Exception {
        mView.hideLoading();

        if (!(error instanceof NetApiException)) {
            showLoginFailure(type, error);
            return;
        }

        int code = ((NetApiException) error).getCode();

        if (code == 1 || code == 2) {
            try {
                LoginResponse response = (LoginResponse) ((NetApiException) error).getConvertedObj();

                if (response == null || response.getData() == null) {
                    showLoginFailure(type, error);
                    return;
                }

                LoginFlow.login(getContext(), (LoginAccount) response.getData(), type, mView.getLoginRequest());
            } catch (Throwable e) {
                showLoginFailure(type, e);
                return;
            }
            mView.onLoginComplete();

        } else {
            showLoginFailure(type, error);
        }
    }

    /**
     * The code comes from NetApiException or SocialError, else -2. A plain non-API error such as
     * an IOException thus also gets code -2, but its message uses the hint format, since only a
     * SocialError reaches the not-installed text.
     */
    private void showLoginFailure(int type, Throwable error) {
        int code;
        if (error instanceof NetApiException) {
            code = ((NetApiException) error).getCode();
        } else if (error instanceof SocialError) {
            code = ((SocialError) error).getCode();
        } else {
            code = -2;
        }

        String message;
        if (error instanceof SocialError) {
            switch (((SocialError) error).getCode()) {
                // -17 gives the cancel text and -2 the not-installed text picked by login type (1
                // WeChat, 2 QQ, else generic); other codes fill the hint format with the code and
                // the error message.
                case -17:
                    message = getContext().getString(R.string.user_login_social_login_failed_cancel);
                    break;
                case -2:
                    if (type == 1) {
                        message = getContext().getString(R.string.user_login_social_login_failed_wechat_not_install);
                    } else if (type == 2) {
                        message = getContext().getString(R.string.user_login_social_login_failed_qq_not_install);
                    } else {
                        message = getContext().getString(R.string.user_login_social_login_failed_app_not_install);
                    }
                    break;
                default:
                    message = String.format(Locale.getDefault(),
                            getContext().getString(R.string.user_login_social_login_failed_hint_format), code, error.getMessage());
            }

        } else {
            message = String.format(Locale.getDefault(),
                    getContext().getString(R.string.user_login_social_login_failed_hint_format), code, error.getMessage());
        }

        // submit login failure event
        LoginFlow.submitLogin(type, code, null, message, mView.getLoginRequest());
        mView.showError(code, message, error);
    }

    /**
     * Returns null for any type other than 1 or 2, which loginWithType turns into a failure; the
     * map widens each typed result to LoginAccount.
     */
    private Single<LoginAccount> createLoginSource(int loginType, @NonNull AuthResult result) {
        switch (loginType) {
            case 1:
                return AccountRepository.getInstance().loginWechat(result.getOpenId()).map(response -> asLoginModel(response));
            case 2:
                return AccountRepository.getInstance().loginQq(result.getOpenId(), result.getToken()).map(response -> asLoginModel(response));
        }
        return null;
    }

    private Context getContext() {
        return mView.getContext();
    }

    /**
     * Identity overloads chosen by the lambda parameter's static type, so either login result is
     * treated as a LoginAccount.
     */
    private static LoginAccount asLoginModel(QqLoginResult response) throws Exception {
        return response;
    }

    private static LoginAccount asLoginModel(WechatLoginResult response) throws Exception {
        return response;
    }
}
