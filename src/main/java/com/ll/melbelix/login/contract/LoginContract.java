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
	 * Presenter side of the login flow; startLogin and cancelLogin drive the View2 callbacks
	 * below.
	 */
	interface Presenter extends MvpContract.Presenter<View2> {
		void startLogin();

		void cancelLogin();
	}

	interface View2 extends MvpContract.ViewCallback {
		void onLoginStart();

		void onLoginCancel();

		void onLoginComplete();

		void onLoginSuccess();

		void showError(int code, @Nullable String message, @Nullable Throwable t);

		/**
		 * May be null, so callers must handle a login started without a request.
		 */
		@Nullable LoginRequest getLoginRequest();

		@NonNull Context getViewContext();
	}
}
