/*
 * Connects UserLoginNewActivity to its layout for ButterKnife. The constructor looks up four views
 * and stores them in the activity's fields. It also attaches debounced click listeners to six more
 * views. Every one of those listeners calls onSocialLoginItemClick with the tapped view, so that
 * one method can only tell them apart by the view it receives. The six clicked views are also kept
 * in this object's own fields, because unbind must later detach their listeners; unbind undoes
 * both the field assignments and the listeners and may run only once.
 */
package com.ll.melbelix.login.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.qihoo.ftreade.R;

public class UserLoginNewActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity whose fields are filled in. unbind sets it to null, and a null here is
     * how a second unbind call is detected.
     */
    private UserLoginNewActivity target;

    /**
     * These clicked views are kept only so unbind can remove their listeners; the activity gets no
     * field for any of them.
     */
    private View qqLoginView;
    private View wxLoginView;
    private View backView;
    private View phoneLoginView;
    private View agreementPart2View;
    private View agreementPart4View;

    @UiThread
    public UserLoginNewActivity_ViewBinding(UserLoginNewActivity target) {
        // Uses the window's decor view as the search root, so every id below must exist somewhere
        // in the activity's whole view tree.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public UserLoginNewActivity_ViewBinding(final UserLoginNewActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException naming the quoted field if the id is
        // absent, and also fails when the view is not of the given class. A layout change
        // therefore shows up here at bind time rather than later as a null.
        target.agreementCheckBox = Utils.findRequiredViewAsType(source, R.id.user_login_new_agreement_checkbox, "field 'agreementCheckBox'", AppCompatCheckBox.class);
        target.mWxLoginTv = Utils.findRequiredViewAsType(source, R.id.user_login_new_wx_tv, "field 'mWxLoginTv'", TextView.class);
        target.mMoneyIv = Utils.findRequiredViewAsType(source, R.id.user_login_new_money, "field 'mMoneyIv'", ImageView.class);
        target.mLoginInfoTip = Utils.findRequiredViewAsType(source, R.id.user_login_info_tip, "field 'mLoginInfoTip'", TextView.class);
        // One local is reused for each clicked view. Each listener is a separate instance, but all
        // of them forward to the same handler.
        View view;
        view = Utils.findRequiredView(source, R.id.user_login_new_other_qq_login, "method 'onSocialLoginItemClick'");
        qqLoginView = view;
        // The debouncing listener makes a quick double tap run the handler once rather than twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSocialLoginItemClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_login_new_wx_rl, "method 'onSocialLoginItemClick'");
        wxLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSocialLoginItemClick(clickedView);
            }
        });
        // The back button and both agreement links also reach onSocialLoginItemClick; only the
        // passed view distinguishes them from the login choices there.
        view = Utils.findRequiredView(source, R.id.user_login_new_back_iv, "method 'onSocialLoginItemClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSocialLoginItemClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_login_new_other_phone_login, "method 'onSocialLoginItemClick'");
        phoneLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSocialLoginItemClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_login_new_agreement_part2, "method 'onSocialLoginItemClick'");
        agreementPart2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSocialLoginItemClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.user_login_new_agreement_part4, "method 'onSocialLoginItemClick'");
        agreementPart4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onSocialLoginItemClick(clickedView);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        UserLoginNewActivity target = this.target;
        // A second unbind fails loudly instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the activity's fields drops its references into the view tree.
        target.agreementCheckBox = null;
        target.mWxLoginTv = null;
        target.mMoneyIv = null;
        target.mLoginInfoTip = null;

        // Each listener is removed before its reference is dropped, because every anonymous
        // listener holds the activity through the captured target.
        qqLoginView.setOnClickListener(null);
        qqLoginView = null;
        wxLoginView.setOnClickListener(null);
        wxLoginView = null;
        backView.setOnClickListener(null);
        backView = null;
        phoneLoginView.setOnClickListener(null);
        phoneLoginView = null;
        agreementPart2View.setOnClickListener(null);
        agreementPart2View = null;
        agreementPart4View.setOnClickListener(null);
        agreementPart4View = null;
    }
}
