package com.ll.melbelix.ui.base;

/**
 * MVP contract shared by every screen: the view callbacks presenters report to, and the
 * presenter attach/detach life cycle that BaseMVPActivity and BaseMVPFragment drive. T is the
 * view type; BasePresenter limits it to ViewCallbacks.
 */
public interface MvpContract {

    interface ViewCallback {
        void showError();

        void complete();
    }

    interface Presenter<T> {
        void attachView(T view);

        void detachView();
    }
}
