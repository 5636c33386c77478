/*
 * Static helpers that complete a login: login records the login type on the account, saves it
 * through LoginManager, announces the result and then navigates. submitLogin posts a LoginEvent on
 * RxBus for any outcome and then fetches user info, storing it in LoginManager and posting a
 * LoginStatusEvent when that succeeds. routeLoginResult picks the post-login navigation from the
 * request's router URL.
 */
package com.ll.melbelix.login.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ll.melbelix.RxBus;
import com.ll.melbelix.login.LoginManager;
import com.ll.melbelix.login.event.LoginEvent;
import com.ll.melbelix.login.event.LoginStatusEvent;
import com.ll.melbelix.login.model.local.LoginRequest;
import com.ll.melbelix.login.model.profile.LoginAccount;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.model.bean.UserInfoBean;
import com.ll.melbelix.router.UrlDispatcher;
import com.ll.melbelix.utils.LogUtils;

import io.reactivex.functions.Consumer;

/**
 * 登录流程类
 */

public class LoginFlow {

    /**
     * Code 0 marks success in login; the presenters pass failure codes here too, and the user-info
     * request still runs for those calls. Extras are copied only when a request is given.
     */
    public static void submitLogin(int loginType, int code, @Nullable LoginAccount model, @Nullable String msg, @Nullable LoginRequest request) {
        LoginEvent event = new LoginEvent();
        event.setStatusCode(code);
        event.setLoginType(loginType);
        event.setMessage(msg);
        event.setAccount(model);
        if (request != null) {
            event.setExtras(request.getExtras());
        }
        // The LoginEvent is posted before the user info is fetched, so its subscribers run before
        // LoginManager holds the new user info.
        RxBus.getInstance().post(event);

        // 获取用户信息
        MelbeLixRepository.getInstance().getUserInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((Consumer<UserInfoBean>) userInfo -> {
                    onLoginSuccess(userInfo);
                }, (Consumer<Throwable>) error -> {
                    onLoginError(error);
                });
    }

    /**
     * Stores the user info before posting LoginStatusEvent, so listeners of that event can read it
     * from LoginManager.
     */
    private static void onLoginSuccess(UserInfoBean userInfoBean) throws Exception {
        // 保存用户信息
        LoginManager.getInstance().setUserInfo(userInfoBean);

        // 发送成功事件
        RxBus.getInstance().post(new LoginStatusEvent());
    }

    /**
     * A failed fetch is only logged; no LoginStatusEvent is posted.
     */
    private static void onLoginError(Throwable error) throws Exception {
        // 记录错误日志
        LogUtils.error(error.toString());
    }

    /**
     * The login type is set before saving so the stored account carries it, and submitLogin reads
     * it back from the model.
     */
    public static void login(@NonNull Context context, @NonNull LoginAccount model, int loginType, @Nullable LoginRequest request) {
        // 更新登录类型
        model.setLoginType(loginType);
        // 保存帐号
        LoginManager.getInstance().saveAccount(model);

        // 提交登录成功事件
        submitLogin(model.getLoginType(), 0, model, null, request);

        // 处理登录后页面跳转
        routeLoginResult(context, request);
    }

    /**
     * A null request or empty router URL means no navigation; "success_router_jump" dispatches the
     * request's activity name through UrlDispatcher, "success_start_activity" starts the request's
     * Intent, and any other value does nothing. A null context skips either navigation.
     */
    public static void routeLoginResult(Context context, @Nullable LoginRequest request){
        if (request == null) {
            return;
        }

        String routerUrl = request.getRouterUrl();

        if (TextUtils.isEmpty(routerUrl)) {
            return;
        }

        if ("success_router_jump".equals(routerUrl)) {
            // 跳转到指定页面
            if (context != null) {
                UrlDispatcher.dispatch(context, request.getActivityName(), null);
            }

        } else if ("success_start_activity".equals(routerUrl)) {

            if (request.getIntent() != null && context != null) {
                context.startActivity(request.getIntent());
            }
        }
    }
}
