/*
 * Declares the presenter and view pair for QQ or WeChat login. The presenter reports progress,
 * success, completion and errors through the view's callbacks, and the view supplies the pending
 * LoginRequest, which may be null, and a Context.
 */
package com.ll.melbelix.login.contract;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ll.melbelix.login.model.local.LoginRequest;
import com.ll.melbelix.ui.base.MvpContract;

/**
 * login
 */
public interface LoginContract {
	/**
	 * Presenter side of the login flow; loginByQq and loginByWechat drive the View2 callbacks
	 * below.
	 */
	interface Presenter extends MvpContract.Presenter<View2> {
		void loginByQq();

		void loginByWechat();
	}

	interface View2 extends MvpContract.ViewCallback {
		void showLoading();

		void hideLoading();

		void onLoginComplete();

		void onLoginSuccess();

		void showError(int code, @Nullable String message, @Nullable Throwable t);

		@Nullable LoginRequest getLoginRequest();

		@NonNull Context getContext();
	}
}
