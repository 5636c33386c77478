/*
 * Attaches debounced click listeners to UserPhoneBindActivity's skip and back views; both call
 * onSkipPhoneBindClick. It keeps those two views so unbind can detach the listeners. No activity
 * fields are assigned, so unbind only clears the listeners and the target reference.
 */
package com.ll.melbelix.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class UserPhoneBindActivity_ViewBinding implements Unbinder {
    private UserPhoneBindActivity target;

    private View skipPhoneBindView;
    private View backView;

    @UiThread
    public UserPhoneBindActivity_ViewBinding(UserPhoneBindActivity target) {
        // The decor view is the search root, so both ids are looked up across the whole window.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserPhoneBindActivity_ViewBinding(final UserPhoneBindActivity target, View source) {
        this.target = target;

        View view;
        // Throws at bind time, naming the bound method, if the layout lacks this id.
        view = Utils.findRequiredView(source, R.id.user_login_skip_phone_bind, "method 'onSkipPhoneBindClick'");
        skipPhoneBindView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSkipPhoneBindClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.user_login_back_iv, "method 'onSkipPhoneBindClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSkipPhoneBindClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second call throws. Clearing target first marks this binding as spent.
        if (this.target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        skipPhoneBindView.setOnClickListener(null);
        skipPhoneBindView = null;
        backView.setOnClickListener(null);
        backView = null;
    }
}
