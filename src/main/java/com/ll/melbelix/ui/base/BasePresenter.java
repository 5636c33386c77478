/*
 * Base MVP presenter holding the attached view and its Rx subscriptions: attachView stores the
 * view, addDisposable collects work, and detachView drops the view and disposes all of it.
 */
package com.ll.melbelix.ui.base;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class BasePresenter <T extends MvpContract.ViewCallback> implements MvpContract.Presenter<T>{

    protected T mView;
    protected CompositeDisposable mDisposable;

    protected void unSubscribe() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }

    protected void addDisposable(Disposable disposable){
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }
        mDisposable.add(disposable);
    }

    @Override
    public void attachView(T view) {
        this.mView = view;
    }

    @Override
    public void detachView() {
        this.mView = null;
        // After this, the composite stays disposed, so anything passed to addDisposable later is
        // disposed at once.
        unSubscribe();
    }
}
