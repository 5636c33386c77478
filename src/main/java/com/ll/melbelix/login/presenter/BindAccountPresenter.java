/*
 * Presenter for the account settings screen that loads the user profile, updates single profile
 * fields and binds WeChat or QQ accounts. performOperation chooses the path from bindType: 6 and 7
 * run a SocialRouter authorization whose result feeds a repository bind call, while 2, 3 and 4
 * send one field to updateUserInfo. Network work runs on the io scheduler and every result is
 * delivered to the view on the Android main thread. Outcomes are reported through showBindSuccess
 * or showBindFailure with the same bindType and value, and each subscription is handed to
 * addDisposable.
 */
package com.ll.melbelix.login.presenter;

import android.support.annotation.Nullable;
import android.util.Pair;

import com.ll.melbelix.login.constants.UserGender;
import com.ll.melbelix.login.contract.QuickLoginContract;
import com.ll.melbelix.login.model.profile.UserProfile;
import com.ll.melbelix.login.model.profile.response.AddQqResponse;
import com.ll.melbelix.login.model.profile.response.AddWechatResponse;
import com.ll.melbelix.login.model.profile.response.BaseResponse;
import com.ll.melbelix.login.model.profile.response.UpdateUserInfoResponse;
import com.ll.melbelix.login.model.remote.AccountRepository;
import com.ll.melbelix.social.SocialError;
import com.ll.melbelix.social.SocialRouter;
import com.ll.melbelix.social.data.AuthResult;
import com.ll.melbelix.ui.base.BasePresenter;
import com.ll.melbelix.ui.base.MvpContract;
import com.ll.melbelix.utils.LogUtils;
import com.qihoo.ftreade.R;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

/**
 * 账户绑定
 */
public class BindAccountPresenter extends BasePresenter<QuickLoginContract.View2> implements QuickLoginContract.Presenter {

    @Override
    public void attachView(QuickLoginContract.View2 viewCallback) {
        bindView((QuickLoginContract.View2) viewCallback);
    }

    public void bindView(QuickLoginContract.View2 view) {
        super.attachView(view);
    }

    @Override
    public void requestUserInfo() {
        // Fetches the profile on the io scheduler; success shows it and then calls complete, while
        // any error only triggers showError without its details.
        addDisposable(AccountRepository.getInstance().getPersonalInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<UserProfile>) result -> {
                    BindAccountPresenter.this.showBindInfo(result);
                }, (Consumer<Throwable>) error -> {
                    BindAccountPresenter.this.showBindError(error);
                }));
    }

    private void showBindInfo(UserProfile profile) throws Exception {
        ((QuickLoginContract.View2) mView).showProfile(profile);
        ((QuickLoginContract.View2) mView).complete();
    }

    private void showBindError(Throwable error) throws Exception {
        ((QuickLoginContract.View2) mView).showError();
    }

    /**
     * bindType selects the operation and value carries its input: 2 expects a UserGender, 3 a
     * String and 4 a Pair whose first Integer is sent. A value of the wrong type throws
     * ClassCastException, which the outer catch logs and reports as a bind failure with the
     * exception message. Any bindType other than 2, 3, 4, 6 or 7 ends in showBindFailure with a
     * null message.
     */
    @Override
    public void performOperation(int bindType, @Nullable Object target, @Nullable Object value) {
        // 更新资料或绑定第三方账号
        try {

            if (6 == bindType || 7 == bindType) {
                int type;

                // Maps the bind type to the SocialRouter login type: 6 becomes 1 and 7 becomes 3,
                // the same router codes SocialLoginPresenter uses for WeChat and QQ.
                switch (bindType) {
                    case 6:
                        type = 1;
                        break;
                    case 7:
                        type = 3;
                        break;
                    default:
                        ((QuickLoginContract.View2) mView).showBindFailure(bindType, value, "不支持该类型");
                        return;
                }

                // Both the authorization and the bind request run on io, so flatMapSingle starts
                // the bind call off the main thread; an error from either stage reaches
                // handleBindError.
                addDisposable(SocialRouter.login(((QuickLoginContract.View2) mView).getActivity(), type)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .flatMapSingle(result -> {
                            // createBindSource throws on a null result, and a throw inside this
                            // mapper becomes an onError delivered to handleBindError.
                            return BindAccountPresenter.createBindSource(bindType, result);
                        })
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe((Consumer<BaseResponse>) response -> {
                            onBindResponse(bindType, value, response);
                        }, (Consumer<Throwable>) error -> {
                            handleBindError(bindType, value, error);
                        }));
                return;
            }

            Single source = null;
            switch (bindType) {
                case 2:
                    // updateUserInfo takes three positional fields and only one is filled per
                    // call; here the gender code goes first and the other two are null.
                    source = AccountRepository.getInstance().updateUserInfo(((UserGender) value).getCode(), null, null);
                    break;
                case 3:
                    source = AccountRepository.getInstance().updateUserInfo(null, (String) value, null);
                    break;
                case 4:
                    source = AccountRepository.getInstance().updateUserInfo(null, null, ((Pair<Integer, String>) value).first);
                    break;
            }

            // A null source means an unhandled bindType and falls through to showBindFailure with
            // no message.
            if (source != null) {
                addDisposable(source.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe((Consumer<UpdateUserInfoResponse>) response -> {
                            onBindSuccess(bindType, value, response);
                        }, (Consumer<Throwable>) error -> {
                            handleBindFailure(bindType, value, error);
                        }));
                return;
            }
            ((QuickLoginContract.View2) mView).showBindFailure(bindType, value, null);

        } catch (Throwable e) {
            // Catches synchronous failures while building the request, such as a cast of value or
            // a null value, before any subscription exists.
            LogUtils.error(e);
            ((QuickLoginContract.View2) mView).showBindFailure(bindType, value, e.getMessage());
        }
    }

    /**
     * Builds the failure text from the error: SocialError code -2 gives a localized not-installed
     * string for WeChat (type 6) or QQ (type 7), code -17 shows nothing, and every other error
     * passes its own message, which may be null.
     */
    private void handleBindError(int type, Object target, Throwable error) throws Exception {
        String message;
        if (error instanceof SocialError) {
            int errCode = ((SocialError) error).getCode();
            if (-2 == errCode) {
                switch (type) {
                    case 6:
                        message = ((QuickLoginContract.View2) mView).getActivity().getString(R.string.user_settings_update_wechat_not_installed);
                        break;
                    case 7:
                        message = ((QuickLoginContract.View2) mView).getActivity().getString(R.string.user_settings_update_qq_not_installed);
                        break;
                    default:
                        message = error.getMessage();
                        break;
                }
            } else if (-17 == errCode) {
                // No failure is shown for code -17, while SocialLoginPresenter maps that same code
                // to its cancel string.
                return;
            } else {
                message = error.getMessage();
            }
        } else {
            message = error.getMessage();
        }

        ((QuickLoginContract.View2) mView).showBindFailure(type, target, message);
    }

    /**
     * The update response content is not read; success is reported with the original bindType and
     * value.
     */
    private void onBindSuccess(int type, Object target, UpdateUserInfoResponse response) throws Exception {
        ((QuickLoginContract.View2) mView).showBindSuccess(type, target);
    }

    private void onBindResponse(int type, Object target, BaseResponse response) throws Exception {
        ((QuickLoginContract.View2) mView).showBindSuccess(type, target);
    }

    private void handleBindFailure(int type, Object target, Throwable error) throws Exception {
        LogUtils.error(error);
        ((QuickLoginContract.View2) mView).showBindFailure(type, target, error.getMessage());
    }

    /**
     * Turns an authorization result into the bind request: type 6 sends only the openId to
     * bindWechat, type 7 sends openId and token to bindQq. A null result or any other type throws
     * a RuntimeException with an empty message, which handleBindError then shows as that empty
     * message.
     */
    private static Single createBindSource(int type, AuthResult result) throws Exception {
        if (result == null) {
            throw new RuntimeException("");
        }

        switch (type) {
            case 6:
                return AccountRepository.getInstance().bindWechat(result.getOpenId()).map(response -> asBindModel(response));
            case 7:
                return AccountRepository.getInstance().bindQq(result.getOpenId(), result.getToken()).map(response -> asBindModel(response));
        }

        throw new RuntimeException("");
    }

    /**
     * Identity conversions; the overload is picked by the lambda parameter's static type, widening
     * each bind response to BaseResponse so both branches yield the same element type.
     */
    private static BaseResponse asBindModel(AddQqResponse response) throws Exception {
        return response;
    }

    private static BaseResponse asBindModel(AddWechatResponse response) throws Exception {
        return response;
    }
}
