package com.ll.melbelix.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import butterknife.ButterKnife;
import butterknife.Unbinder;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Reporting activity built from hooks. super.onCreate runs, in order: initData,
 * onPreSetContentView, setContentView(getContentId()) and the ButterKnife bind, initWidget,
 * initClick, processLogic; when initData or onPreSetContentView finishes the activity, the rest
 * is skipped. Subscriptions given to addDisposable are cleared on destroy.
 */
public abstract class BaseRxActivity extends BaseReportActivity {

    protected CompositeDisposable mDisposable = new CompositeDisposable();
    private Unbinder mUnbinder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(savedInstanceState);
        onPreSetContentView();
        // initData or onPreSetContentView may finish the screen (no book, not the task root);
        // the remaining hooks are then skipped.
        if (isFinishing()) {
            return;
        }
        setContentView(getContentId());
        mUnbinder = ButterKnife.bind(this);
        initWidget();
        initClick();
        processLogic();
    }

    protected abstract int getContentId();

    protected void initData(Bundle savedInstanceState) {
    }

    protected void onPreSetContentView() {
    }

    protected void initWidget() {
    }

    protected void initClick() {
    }

    protected void processLogic() {
    }

    protected void addDisposable(Disposable disposable) {
        if (mDisposable == null) {
            mDisposable = new CompositeDisposable();
        }
        mDisposable.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDisposable != null) {
            mDisposable.clear();
        }
        if (mUnbinder != null) {
            mUnbinder.unbind();
        }
    }
}
