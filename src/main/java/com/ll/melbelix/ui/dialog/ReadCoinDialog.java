/*
 * A bottom-sheet fragment that compares a coin balance with an exchange cost and offers either an
 * exchange or a way to get more coins. Callers set the amounts and listeners through chained
 * setters before showing it. Those values are read only when onCreateView first inflates the view,
 * so setter calls made after that do not change the view. The positive button calls
 * positiveListener when the balance is enough, and otherwise calls negativeListener or dismisses.
 * show commits immediately, and dismiss does nothing unless the fragment is added.
 */
package com.ll.melbelix.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.qihoo.ftreade.R;

public class ReadCoinDialog extends BottomSheetDialogFragment {

    public interface DismissListener {
        void onDismissed(ReadCoinDialog dialog);
    }

    @BindView(R.id.popup_title)
    TextView mTvTitle;
    @BindView(R.id.popup_message)
    TextView mTvMessage;
    @BindView(R.id.popup_negative)
    TextView mTvNegative;
    @BindView(R.id.popup_positive)
    TextView mTvPositive;
    @BindView(R.id.popup_prompt)
    TextView mTvPrompt;
    /**
     * Null until the first onCreateView, which is why onDestroyView checks it.
     */
    Unbinder unbinder;
    /**
     * Cached inflated view. It is reused while non-null and cleared in onDestroyView, so the next
     * creation inflates and binds again.
     */
    private View rootView;
    private CharSequence message;
    private int coinBalance;
    private int exchangeCost;
    /**
     * When zero or negative, the title keeps its layout text.
     */
    private int adCoinCost;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private DismissListener dismissListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_bottom_read_coin, container, true);
            unbinder = ButterKnife.bind(this, rootView);
            // Only a positive ad cost replaces the title.
            if(adCoinCost > 0){
                mTvTitle.setText(getResources().getString(R.string.reader_ad_coin_exchagne_eliminate_ad, adCoinCost));
            }
            // 帐户余额足够,提示余额
            if (coinBalance >= exchangeCost) {
                // For example, balance 50 and cost 30 shows the balance and the exchange label.
                // Balance 20 and cost 30 takes the else branch, which shows red not-enough text.
                mTvMessage.setText(getResources().getString(R.string.reader_ad_coin_surplus, coinBalance));
                mTvMessage.setTextColor(getResources().getColor(R.color.common_text_light));
                mTvPositive.setText(getResources().getString(R.string.reader_ad_coin_goexchange));
            } else { // 帐户余额不足,提示余额不足
                mTvMessage.setText(getResources().getString(R.string.reader_ad_coin_notenough));
                mTvMessage.setTextColor(getResources().getColor(R.color.red));
                mTvPositive.setText(getResources().getString(R.string.reader_ad_coin_go_fishcoin));
            }
            // The cost prompt is filled in only for a positive cost, otherwise it keeps its layout
            // text.
            if(exchangeCost > 0){
                mTvPrompt.setText(getResources().getString(R.string.reader_ad_coin_exchange_coast, exchangeCost));
            }
        }
        return rootView;
    }

    public ReadCoinDialog setCoinBalance(int coinBalance) {
        this.coinBalance = coinBalance;
        return this;
    }

    public ReadCoinDialog setExchangeCost(int exchangeCost) {
        this.exchangeCost = exchangeCost;
        return this;
    }

    public ReadCoinDialog setAdCoinCost(int adCoinCost) {
        this.adCoinCost = adCoinCost;
        return this;
    }

    public ReadCoinDialog setPositiveListener(DialogInterface.OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
        return this;
    }

    public ReadCoinDialog setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
        return this;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(unbinder != null){
            unbinder.unbind();
        }
        // Clearing the cached view forces a fresh inflate and bind next time, because the old
        // bindings are gone.
        rootView = null;
    }

    @OnClick(R.id.popup_negative)
    public void onNegativeClicked() {
        dismiss();
    }

    @OnClick(R.id.popup_positive)
    public void onPositiveClicked() {
        // The same balance test as in onCreateView decides the action. When the balance is short,
        // negativeListener runs from the positive button, also with BUTTON_POSITIVE. The negative
        // button itself only dismisses.
        if (coinBalance >= exchangeCost && positiveListener != null) {
            positiveListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
        } else {
            if (negativeListener != null) {
                negativeListener.onClick(getDialog(), DialogInterface.BUTTON_POSITIVE);
            } else {
                dismiss();
            }
        }
    }

    @Override
    public void dismiss() {
        // Does nothing when the fragment is not added, for example on a repeated dismiss. Allowing
        // state loss lets dismissal go through after the state has been saved.
        if (isAdded()) {
            super.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener hears about the dismissal after the base class has handled it.
        if (dismissListener != null) {
            dismissListener.onDismissed(this);
        }
    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    // Commits right away and tolerates a saved instance state
    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // A null manager means nothing is shown and no error is raised.
        if (fragmentManager == null) {
            return;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Added by tag instead of through the base show, so the commit below can be the immediate,
        // state-loss-tolerant kind.
        transaction.add(this, tag);
        transaction.commitNowAllowingStateLoss();
    }
}
