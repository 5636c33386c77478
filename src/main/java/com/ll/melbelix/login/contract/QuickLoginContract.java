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
		void start();
		
		/**
		 * data and err may be null; the presenter reports the outcome through onResult or onError.
		 */
		void handleResult(int code, @Nullable Object data, @Nullable Object err);
	}
	
	interface View2 extends MvpContract.ViewCallback {
		void onResult(int code, Object data);
		
		void onError(int code, Object err, @Nullable String message);
		
		void onProfileLoaded(@Nullable UserProfile profile);
		
		/**
		 * Gives the presenter an Activity to work with.
		 */
		Activity getActivity();
	}
}
