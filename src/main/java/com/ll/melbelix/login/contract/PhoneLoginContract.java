/*
 * Declares the presenter and view pair for logging in, or binding a number, with a phone number
 * and an SMS code. The view passes the typed text to sendCode and login and receives errors,
 * success and countdown ticks back. It also exposes the login style, the agreement state and the
 * pending LoginRequest, through onFinish, for the presenter to read.
 */
package com.ll.melbelix.login.contract;

import android.content.Context;
import android.support.annotation.Nullable;

import com.ll.melbelix.login.model.local.LoginRequest;
import com.ll.melbelix.login.model.profile.LoginAccount;
import com.ll.melbelix.login.model.profile.response.BindPhoneResult;
import com.ll.melbelix.ui.base.MvpContract;

/**
 * login by phone number.
 */
public interface PhoneLoginContract {
	interface Presenter extends MvpContract.Presenter<View2> {
		void sendCode(String number);
		
		void login(String number, String captcha);
	}
	
	interface View2 extends MvpContract.ViewCallback {
		void showInputError(int errorType, @Nullable String message);
		
		/**
		 * UserPhoneLoginFragment implements this as the code-resend countdown, advancing one step
		 * per call.
		 */
		void loadCachedTitles();
		
		void showCaptchaError(int code, @Nullable String message);
		
		void showLoginError(int code, @Nullable String message);
		
		void showPhoneBindError(int code, @Nullable String message);
		
		void onLoginSuccess(LoginAccount loginAccount);
		
		void onBindSuccess(BindPhoneResult bindPhoneResult);
		
		@Nullable
		Context getContext();
		
		@Nullable
		LoginRequest onFinish();
		
		boolean isAgreementChecked();
		
		void finishWithResult();
		
		int getLoginStyle();
		
		void showToast(@Nullable String message);

	}
}
