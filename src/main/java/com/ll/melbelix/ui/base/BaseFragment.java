package com.ll.melbelix.ui.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Support fragment built from hooks. onCreateView inflates getLayoutId(), binds ButterKnife and
 * calls initView; once the view is created initData, initClick and initPresenter run in that
 * order.
 */
public abstract class BaseFragment extends Fragment {

    protected View rootView;
    private Unbinder mUnbinder;

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        mUnbinder = ButterKnife.bind(this, rootView);
        initView(inflater, container, savedInstanceState, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData(savedInstanceState);
        initClick();
        initPresenter();
    }

    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState, View rootView) {
    }

    protected void initData(Bundle savedInstanceState) {
    }

    protected void initClick() {
    }

    protected void initPresenter() {
    }

    /**
     * True while the fragment is not hidden and, inside a pager, the current page. It does not
     * depend on the resumed state, so setUserVisibleHint(isUserVisible()) keeps the hint.
     */
    public boolean isUserVisible() {
        return getUserVisibleHint() && !isHidden();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mUnbinder != null) {
            mUnbinder.unbind();
            mUnbinder = null;
        }
    }
}
