package com.ll.melbelix.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Reporting fragment with a presenter. After the view is created it runs initViews, then the
 * BaseFragment hooks; initPresenter creates the presenter (bindPresenter, also reached under
 * the names createPresenter and getShowEventKey) and attaches it to this view. onLazyLoad runs
 * once per created view, the first time the user sees it. Presenter and subscriptions given to
 * addDisposable are released with the view.
 */
public abstract class BaseMVPFragment<T extends MvpContract.Presenter> extends BaseReportFragment
        implements MvpContract.ViewCallback {

    protected T presenter;
    /** The same presenter, under the name some subclasses read. */
    protected T mPresenter;
    protected CompositeDisposable mDisposable = new CompositeDisposable();
    private boolean mViewReady;
    private boolean mLazyLoaded;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        initViews(view, savedInstanceState, rootView);
        super.onViewCreated(view, savedInstanceState);
        mViewReady = true;
        checkLazyLoad();
    }

    /**
     * @param view        the fragment's view as returned by onCreateView
     * @param contentView the view inflated from getLayoutId()
     */
    protected void initViews(View view, @Nullable Bundle savedInstanceState, View contentView) {
    }

    protected MvpContract.Presenter bindPresenter() {
        return createPresenter();
    }

    protected MvpContract.Presenter createPresenter() {
        return getShowEventKey();
    }

    protected MvpContract.Presenter getShowEventKey() {
        return null;
    }

    @Override
    protected void initPresenter() {
        super.initPresenter();
        presenter = (T) bindPresenter();
        mPresenter = presenter;
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    protected void onLazyLoad() {
    }

    @Override
    public void onResume() {
        super.onResume();
        checkLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkLazyLoad();
    }

    private void checkLazyLoad() {
        if (mViewReady && !mLazyLoaded && isResumed() && isUserVisible()) {
            mLazyLoaded = true;
            onLazyLoad();
        }
    }

    protected void addDisposable(Disposable disposable) {
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }
        mDisposable.add(disposable);
    }

    @Override
    public void onDestroyView() {
        mViewReady = false;
        mLazyLoaded = false;
        if (presenter != null) {
            presenter.detachView();
        }
        if (mDisposable != null) {
            mDisposable.clear();
        }
        super.onDestroyView();
    }
}
