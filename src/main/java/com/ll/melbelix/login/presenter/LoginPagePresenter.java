/*
 * Presenter whose one action, skipping the phone binding, asks the view to finish unless it is
 * already finishing.
 */
package com.ll.melbelix.login.presenter;

import com.ll.melbelix.login.contract.SimpleLoginContract;
import com.ll.melbelix.ui.base.BasePresenter;

/**
 * Login page presenter
 */
public class LoginPagePresenter extends BasePresenter<SimpleLoginContract.View2> implements SimpleLoginContract.Presenter {

    @Override
    public void skipPhoneBind() {
        mView.finishIfNotFinishing();
    }
}
