/*
 * Shows a dialog fragment announcing gained fish coins, reusing the new-user gift layout. Callers
 * set the title, button text, coin amount and listeners first, then call attach. onStart copies
 * any non-empty values onto the bound views each time the dialog starts, and hides the content
 * text. Views are bound in onViewCreated and unbound in onDestroyView, where work added through
 * addDisposable is also disposed; onDismiss then calls the ManagedDialog release hook.
 */
package com.ll.melbelix.ui.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatDialogFragment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ll.melbelix.App;
import com.ll.melbelix.utils.DialogController;
import com.qihoo.ftreade.R;

/**
 * 获得鱼币时的通用对话框
 */

public class MakeFishCoinDialog extends AppCompatDialogFragment implements DialogController.ManagedDialog {

    @BindView(R.id.dialog_new_user_gift_fish_coin_tv)
    protected TextView mGiftFishCoin;
    @BindView(R.id.dialog_new_user_gift_convert_cash_iv)
    protected ImageView mConvertCash;
    @BindView(R.id.dialog_new_user_gift_btn_tv)
    protected TextView mOkTv;
    @BindView(R.id.dialog_new_user_gift_content_text)
    protected TextView mContentTv;
    @BindView(R.id.dialog_new_user_gift_close_iv)
    protected ImageView mCloseIv;
    @BindView(R.id.tv_title)
    TextView mTitleView;
    protected io.reactivex.disposables.CompositeDisposable compositeDisposable;

    private Unbinder unbinder;
    private SpannableString coinText;
    private String okText;
    private String titleText;
    private View.OnClickListener clickListener;
    private DialogInterface.OnShowListener showListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_new_user_gift, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        // Clears the default window background so only the inflated layout is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onStart() {
        // Set before super.onStart because DialogFragment.onStart is where the dialog is shown;
        // setting it afterwards would miss this show event.
        getDialog().setOnShowListener(showListener);
        super.onStart();
        // An empty or unset value leaves the layout's default text in place.
        if (!TextUtils.isEmpty(titleText)) mTitleView.setText(titleText);
        if (!TextUtils.isEmpty(okText)) mOkTv.setText(okText);
        if (!TextUtils.isEmpty(coinText)) mGiftFishCoin.setText(coinText);

        mContentTv.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        release();
    }

    @OnClick({R.id.dialog_new_user_gift_btn_tv, R.id.dialog_new_user_gift_close_iv})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_new_user_gift_btn_tv:
                // A supplied listener replaces the default dismiss, so it has to dismiss the
                // dialog itself if that is wanted.
                if (clickListener != null) clickListener.onClick(view);
                else dismiss();
                break;
            case R.id.dialog_new_user_gift_close_iv:
                dismiss();
                break;
        }
    }


    protected void addDisposable(io.reactivex.disposables.Disposable disposable) {
        // Created lazily; after onDestroyView has disposed it, RxJava disposes any later added
        // item immediately.
        if (compositeDisposable == null) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    @Override
    public void attach(FragmentManager fragmentManager) {
        // The isAdded check turns a repeated attach into a no-op, and a null manager is ignored.
        if (!isAdded() && fragmentManager != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(this, "MakeFishCoinDialog");
            // Commits synchronously and without throwing if the activity state is already saved,
            // so the fragment is added before attach returns.
            transaction.commitNowAllowingStateLoss();
        }
    }

    public void setOkText(String str) {
        okText = str;
    }

    public void setTitleText(String str) {
        titleText = str;
    }

    /**
     * Applies a red colour span and a 32dp size span from index 0 up to length minus 2, leaving
     * the last two characters in the default style.
     */
    public void setCoinAmount(int i) {
        // Only the first call builds the text; for example, amount 50 gives "+50" followed by the
        // coin name string.
        if (coinText == null) {
            coinText = new SpannableString("+" + String.valueOf(i) + App.getContext().getResources().getString(R.string.coin_name));
        }
        // 修改coin的文字颜色
        coinText.setSpan(new ForegroundColorSpan(Color.parseColor("#F84646")), 0, coinText.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // 修改coin文字大小
        coinText.setSpan(new AbsoluteSizeSpan(32, true), 0, coinText.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Covers only the confirm button; the close icon always dismisses.
     */
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Held until onStart installs it on the dialog, so a listener set while the dialog is already
     * showing takes effect only at the next start.
     */
    public void setOnShowListener2(DialogInterface.OnShowListener listener) {
        showListener = listener;
    }
}
