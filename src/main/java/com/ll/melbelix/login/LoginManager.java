package com.ll.melbelix.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ll.melbelix.RxBus;
import com.ll.melbelix.login.event.LogoutEvent;
import com.ll.melbelix.login.model.local.LoginRequest;
import com.ll.melbelix.login.model.profile.LoginAccount;
import com.ll.melbelix.model.bean.UserInfoBean;
import com.ll.melbelix.utils.PrefsHelper;

/**
 * Login state of the app: the logged-in account (LoginAccount) and the server's user info
 * (UserInfoBean), both kept as JSON in PrefsHelper so they survive a restart. Logged in means an
 * account is stored; VIP means the stored user info says so. Also opens the login screen.
 */
public class LoginManager {

    private static final String KEY_ACCOUNT = "login_account";
    private static final String KEY_USER_INFO = "login_user_info";

    private static volatile LoginManager instance;

    private final Gson gson = new Gson();
    private LoginAccount account;
    private UserInfoBean userInfo;

    private LoginManager() {
        String accountJson = PrefsHelper.getInstance().getString(KEY_ACCOUNT);
        if (!TextUtils.isEmpty(accountJson)) {
            account = gson.fromJson(accountJson, LoginAccount.class);
        }
        String userInfoJson = PrefsHelper.getInstance().getString(KEY_USER_INFO);
        if (!TextUtils.isEmpty(userInfoJson)) {
            userInfo = gson.fromJson(userInfoJson, UserInfoBean.class);
        }
    }

    public static LoginManager getInstance() {
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }
        return instance;
    }

    // -------------------------------- state --------------------------------

    public boolean isLoggedIn() {
        return account != null;
    }

    public boolean isLogin() {
        return isLoggedIn();
    }

    /**
     * Callers pass this as the logged-in flag of CollBookManager.getCollBooks(boolean).
     */
    public boolean getUserId() {
        return isLoggedIn();
    }

    @Nullable
    public LoginAccount getAccount() {
        return account;
    }

    @Nullable
    public LoginAccount getCurrentAccount() {
        return getAccount();
    }

    @Nullable
    public LoginAccount getLoginInfo() {
        return getAccount();
    }

    @Nullable
    public LoginAccount getUser() {
        return getAccount();
    }

    /**
     * Stores the account of a finished login; from here on the user counts as logged in.
     */
    public void saveAccount(LoginAccount account) {
        this.account = account;
        PrefsHelper.getInstance().putString(KEY_ACCOUNT, gson.toJson(account));
    }

    @Nullable
    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(@Nullable UserInfoBean userInfo) {
        this.userInfo = userInfo;
        if (userInfo == null) {
            PrefsHelper.getInstance().remove(KEY_USER_INFO);
        } else {
            PrefsHelper.getInstance().putString(KEY_USER_INFO, gson.toJson(userInfo));
        }
    }

    /**
     * The stored user info, which carries the VIP state.
     */
    @Nullable
    public UserInfoBean getVipInfo() {
        return getUserInfo();
    }

    /**
     * False unless the stored user info says VIP (1).
     */
    public boolean isVip() {
        return userInfo != null && userInfo.isVip() == 1;
    }

    /**
     * Listening to books is a VIP feature (the reader opens the pay dialog for everyone else).
     */
    public boolean isStorytellingAllowed() {
        return isVip();
    }

    /**
     * Clears the account and the user info, then posts a LogoutEvent.
     */
    public void logout() {
        account = null;
        userInfo = null;
        PrefsHelper.getInstance().remove(KEY_ACCOUNT);
        PrefsHelper.getInstance().remove(KEY_USER_INFO);
        RxBus.getInstance().post(new LogoutEvent(true));
    }

    // -------------------------------- login screen --------------------------------

    public static void login(Context context) {
        login(context, null);
    }

    public static void login(Context context, @Nullable LoginRequest loginRequest) {
        context.startActivity(createLoginIntent(context, loginRequest));
    }

    public static void startLogin(Context context) {
        login(context);
    }

    public static void startLogin(Context context, @Nullable LoginRequest loginRequest) {
        login(context, loginRequest);
    }

    /**
     * True when already logged in; otherwise opens the login screen for a result with requestCode
     * and returns false.
     */
    public static boolean ensureLogin(Activity activity, int requestCode) {
        if (getInstance().isLoggedIn()) {
            return true;
        }
        activity.startActivityForResult(createLoginIntent(activity, null), requestCode);
        return false;
    }

    private static Intent createLoginIntent(Context context, @Nullable LoginRequest loginRequest) {
        // The login screen comes with the login screens' work; named here so that the state part builds without it.
        Intent intent = new Intent().setClassName(context, "com.ll.melbelix.login.activity.UserLoginNewActivity");
        // A context that is not an activity has no task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (loginRequest != null) {
            // The same key UserPhoneBindActivity reads its request from.
            intent.putExtra("request_data", loginRequest);
        }
        return intent;
    }
}
