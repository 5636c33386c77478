package com.ll.melbelix.login.presenter;

import android.content.Context;
import android.support.annotation.af;
import android.support.annotation.ag;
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

import io.reactivex.c.g;

/**
 * 登录流程类
 */

public class LoginFlow {

    public static void submitLogin(int loginType, int code, @ag LoginAccount model, @ag String msg, @ag LoginRequest request) {
        LoginEvent event = new LoginEvent();
        event.setStatusCode(code);
        event.setLoginType(loginType);
        event.setMessage(msg);
        event.setAccount(model);
        if (request != null) {
            event.setExtras(request.getExtras());
        }
        RxBus.getInstance().post(event);

        // 获取用户信息
        MelbeLixRepository.getInstance().getUserInfo()
                .b(io.reactivex.f.b.b())
                .a(io.reactivex.a.b.a_2.a())
                .a((g<UserInfoBean>) userInfo -> {
                    onLoginSuccess(userInfo);
                }, (g<Throwable>) error -> {
                    onLoginError(error);
                });
    }

    private static void onLoginSuccess(UserInfoBean userInfoBean) throws Exception {
        // 保存用户信息
        LoginManager.getInstance().setUserInfo(userInfoBean);

        // 发送成功事件
        RxBus.getInstance().post(new LoginStatusEvent());
    }

    private static void onLoginError(Throwable error) throws Exception {
        // 记录错误日志
        LogUtils.error(error.toString());
    }

    public static void login(@af Context context, @af LoginAccount model, int loginType, @ag LoginRequest request) {
        // 更新登录类型
        model.setLoginType(loginType);
        // 保存帐号
        LoginManager.getInstance().saveAccount(model);

        // 提交登录成功事件
        submitLogin(model.getLoginType(), 0, model, null, request);

        // 处理登录后页面跳转
        routeLoginResult(context, request);
    }

    public static void routeLoginResult(Context context, @ag LoginRequest request){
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
