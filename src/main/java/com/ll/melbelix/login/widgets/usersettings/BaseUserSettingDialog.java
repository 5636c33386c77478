/*
 * Base for the profile-setting dialogs: a DialogFragment pinned to the bottom of the screen. It
 * keeps an old value of type O, reports a new value of type N, and tags each report with a request
 * code. Subclasses give the layout; onCreateView inflates it and binds views with ButterKnife,
 * onStart sizes the window, and onDestroy unbinds and disposes RxJava work added through
 * addDisposable. Callers set the value, request code and listener before show(), and subclasses
 * call notifyResult() when the user picks something.
 */
package com.ll.melbelix.login.widgets.usersettings;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.qihoo.ftreade.R;

public abstract class BaseUserSettingDialog<N, O> extends DialogFragment {

    private O value;
    protected OnValueSelectedListener<N, O> listener;
    private Unbinder unbinder;
    /**
     * Stays -1 unless set; the factories in UserSettingDialogs use 1 to 4 to tell the dialogs
     * apart.
     */
    private int requestCode = -1;
    private io.reactivex.disposables.CompositeDisposable disposables;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME, R.style.UserSettingDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        final View contentView = inflater.inflate(getLayoutResId(), container, true);
        // The Unbinder is kept so that onDestroy can release the bound views.
        unbinder = ButterKnife.bind(this, contentView);
        return contentView;
    }

    public abstract int getLayoutResId();

    @Override
    public void onStart() {
        super.onStart();

        // Makes the window full-width, content-height and anchored to the bottom; touching outside
        // it does not close it.
        final Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onDestroy() {
        // Subscriptions are disposed and bound fields nulled before super.onDestroy finishes
        // tearing the fragment down.
        if (unbinder != null) {
            unbinder.unbind();
        }

        if (disposables != null) {
            disposables.clear();
            disposables = null;
        }

        super.onDestroy();
    }

    @Override
    public void dismiss() {
        try {
            // Allowing state loss lets a dismiss after onSaveInstanceState go through instead of
            // throwing; any other exception is swallowed too.
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
            // ignore
        }
    }

    public void show(FragmentManager manager) {
        // With a null manager the dialog is simply not shown.
        if (manager == null) {
            return;
        }

        String tag = "UserSettingDialog";

        try {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(this, tag);
            // Commits synchronously, so the dialog is added by the time show returns. State loss
            // is allowed, and a failure is swallowed, leaving the dialog unshown.
            transaction.commitNowAllowingStateLoss();
        } catch (Exception ignore) {

        }
    }

    public void setOnValueSelectedListener(OnValueSelectedListener<N, O> listener) {
        this.listener = listener;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * @see #requestCode
     */
    public void setRequestCode(final int requestCode) {
        this.requestCode = requestCode;
    }

    public O getValue() {
        return value;
    }

    public void setValue(final O value) {
        this.value = value;
    }

    protected void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (disposables == null) {
            // Created on first use; once onDestroy sets it to null, a later add starts a fresh
            // container.
            disposables = new io.reactivex.disposables.CompositeDisposable();
        }

        disposables.add(disposable);
    }

    protected void notifyResult(final N value) {
        OnValueSelectedListener<N, O> listener = this.listener;
        if (listener != null) {
            // Passes the request code, the value set before opening and the new value; with no
            // listener the result is dropped.
            listener.onValueSelected(getRequestCode(), getValue(), value);
        }
    }

    public interface OnValueSelectedListener<N, O> {
        /**
         * @param requestCode 用来区分是哪个对话框打开的
         * @param oldValue    打开对话框之前提交的值
         * @param newValue    从对话框得到的新的值
         */
        void onValueSelected(int requestCode,
                             @Nullable final O oldValue,
                             @Nullable final N newValue);
    }
}
