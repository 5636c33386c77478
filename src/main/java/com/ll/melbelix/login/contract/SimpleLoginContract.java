/*
 * Pairs a presenter whose only action skips phone binding with a view that can close itself.
 */
package com.ll.melbelix.login.contract;

import com.ll.melbelix.ui.base.MvpContract;

public interface SimpleLoginContract {
	interface Presenter extends MvpContract.Presenter<View2> {
		/**
		 * Completion is reported back through finishIfNotFinishing.
		 */
		void skipPhoneBind();
	}
	
	interface View2 extends MvpContract.ViewCallback {
		void finishIfNotFinishing();
	}
}
