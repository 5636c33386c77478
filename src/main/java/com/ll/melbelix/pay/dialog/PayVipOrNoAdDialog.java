/*
 * A standalone dialog that lets the user choose between buying VIP and an ad-free option, hands
 * that choice to a PayVipOrNoAdListener and then closes. Views are bound in onCreateView, click
 * handlers and the mission-based description are set in onStart, and the bindings are released in
 * onDestroy. Both show and dismiss use state-loss-tolerant fragment calls and ignore any
 * exception.
 */
package com.ll.melbelix.pay.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ll.melbelix.reader.ReaderMissionManager;
import com.ll.melbelix.reader.module.bean.ReaderMissionBean;
import com.qihoo.ftreade.R;

import java.util.Locale;

public class PayVipOrNoAdDialog extends DialogFragment {

    @BindView(R.id.dialog_pay_vip_title)
    AppCompatTextView dialogPayVipTitle;
    @BindView(R.id.dialog_pay_vip_des)
    AppCompatTextView dialogPayVipDes;
    @BindView(R.id.dialog_pay_vip_tv)
    AppCompatTextView dialogPayVipTv;
    @BindView(R.id.dialog_no_ad_tv)
    AppCompatTextView dialogNoAdTv;

    private PayVipOrNoAdListener listener;
    private Unbinder unbinder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A transparent window background leaves only the layout's own drawing visible around the
        // content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View root = inflater.inflate(R.layout.dialog_pay_vip_or_no_ad, container, true);
        // The Unbinder is kept so that onDestroy can null the bound fields.
        unbinder = ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        getDialog().setCanceledOnTouchOutside(true);
        // Setting the listeners in onStart replaces them on every start, so the handlers are never
        // stacked.
        dialogPayVipTv.setOnClickListener(v -> onVipClicked(v));
        dialogNoAdTv.setOnClickListener(v -> onNoAdClicked(v));
        ReaderMissionBean mission = ReaderMissionManager.getInstance().getMission();
        // With no mission, or a num of zero or less, the description keeps the layout's default
        // text; a num of 3, for example, is formatted into pay_vip_des.
        if (mission == null || mission.getNum() <= 0) return;
        String vipDes = String.format(Locale.getDefault(), getResources().getString(R.string.pay_vip_des),
                mission.getNum());
        dialogPayVipDes.setText(vipDes);
    }

    private void onVipClicked(View v) {
        // Without a listener, a click does nothing and the dialog stays open.
        if (listener != null) {
            listener.onVipSelected();
            dismiss();
        }
    }

    private void onNoAdClicked(View v) {
        if (listener != null) {
            listener.onNoAdSelected();
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }

    @Override
    public void dismiss() {
        try {
            // Dismissing with state loss allowed keeps a call made after onSaveInstanceState from
            // throwing; any other exception is ignored.
            super.dismissAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    public void show(FragmentManager fm) {
        if (fm == null) return;
        try {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(this, "PayVipOrNoAdDialog");
            // A synchronous commit attaches the dialog before show returns, under the tag
            // "PayVipOrNoAdDialog"; a null manager shows nothing.
            ft.commitNowAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    public PayVipOrNoAdListener getListener() {
        return listener;
    }

    public void setListener(PayVipOrNoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Exactly one of these two callbacks fires per click, and it fires just before the dialog
     * dismisses.
     */
    public interface PayVipOrNoAdListener {
        void onVipSelected();

        void onNoAdSelected();
    }
}
