package com.ll.melbelix.login.event;

import android.os.Bundle;

import com.ll.melbelix.login.model.profile.LoginAccount;

/**
 * Posted on RxBus when a login attempt ends (LoginFlow.submitLogin). Status code 0 is success;
 * -9999 is a cancelled login.
 */
public class LoginEvent {

    private int statusCode;
    private int loginType;
    private String message;
    private LoginAccount account;
    private Bundle extras;

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getCode() {
        return statusCode;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setAccount(LoginAccount account) {
        this.account = account;
    }

    public LoginAccount getAccount() {
        return account;
    }

    /**
     * The extras of the LoginRequest that started the login.
     */
    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public Bundle getExtras() {
        return extras;
    }

    public boolean isSuccess() {
        return statusCode == 0;
    }

    public boolean isLogin() {
        return isSuccess();
    }

    public boolean isLoggedIn() {
        return isSuccess();
    }

    /**
     * The logged-in user's id under "id"; null when the event carries no account.
     */
    public Bundle getUserInfo() {
        if (account == null) {
            return null;
        }
        Bundle userInfo = new Bundle();
        userInfo.putString("id", account.getUserId());
        return userInfo;
    }
}
