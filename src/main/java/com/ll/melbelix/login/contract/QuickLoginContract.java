package com.ll.melbelix.login.contract;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.ll.melbelix.login.model.profile.UserProfile;
import com.ll.melbelix.ui.base.MvpContract;

/**
 * QuickLogin.
 */
public interface QuickLoginContract {
	interface Presenter extends MvpContract.Presenter<View2> {
		void requestUserInfo();
		
		/**
		 * data and err may be null; the presenter reports the outcome through showBindSuccess or showBindFailure.
		 */
		void performOperation(int code, @Nullable Object data, @Nullable Object err);
	}
	
	interface View2 extends MvpContract.ViewCallback {
		void showBindSuccess(int code, Object data);
		
		void showBindFailure(int code, Object err, @Nullable String message);
		
		void showProfile(@Nullable UserProfile profile);
		
		/**
		 * Gives the presenter an Activity to work with.
		 */
		Activity getActivity();
	}
}
