package com.ll.melbelix.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * Activity with a presenter. bindPresenter's presenter is attached to this view before the
 * BaseRxActivity hooks run, so every hook can use mPresenter, and it is detached on destroy.
 */
public abstract class BaseMVPActivity<T extends MvpContract.Presenter> extends BaseRxActivity
        implements MvpContract.ViewCallback {

    protected T mPresenter;

    protected abstract T bindPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        mPresenter = bindPresenter();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }
}
