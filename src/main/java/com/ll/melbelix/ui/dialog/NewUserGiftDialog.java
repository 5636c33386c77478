/*
 * Shows the new-user gift as a plain Dialog built on the shared gift layout. fetchGift requests
 * the screen config on an IO thread and handles the result on the main thread. On success, a
 * welfare tag with fish coins is rendered and the dialog is shown through DialogController, and a
 * "got_new_user_gift" event is then posted on RxBus. On failure, an API error with code 1 shows
 * the server message in this dialog, and any other error only toasts. dismiss unbinds the views,
 * disposes pending requests and calls the ManagedDialog release hook.
 */
package com.ll.melbelix.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ll.melbelix.RxBus;
import com.ll.melbelix.model.bean.ContentBean;
import com.ll.melbelix.model.bean.WelfareTagBean;
import com.ll.melbelix.model.api.MelbeLixRepository;
import com.ll.melbelix.modulation.cloudactivity.event.CommonCloudActivityEvent;
import com.ll.melbelix.network.main.exception.NetApiException;
import com.ll.melbelix.utils.DialogController;
import com.ll.melbelix.utils.ToastUtils;
import com.qihoo.ftreade.R;

public class NewUserGiftDialog extends Dialog implements DialogController.ManagedDialog {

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

    protected io.reactivex.disposables.CompositeDisposable compositeDisposable;

    private Unbinder unbinder;
    private DisplayMetrics displayMetrics;

    public NewUserGiftDialog(@NonNull Context context) {
        super(context, R.style.new_user_gift_dialog_theme);
        displayMetrics = context.getResources().getDisplayMetrics();
        // true lets back presses and outside touches cancel the dialog.
        setupWindow(true);
    }

    private void setupWindow(boolean outsideDissmiss) {
        setCancelable(outsideDissmiss);
        setCanceledOnTouchOutside(outsideDissmiss);
        setContentView(R.layout.dialog_new_user_gift);

        // Binding needs the content view set just above, because the views are looked up from the
        // window's decor view.
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // unbind throws on a second call, so dismiss must run only once per dialog instance.
        unbinder.unbind();
        if (compositeDisposable != null) {
            // Disposing drops an in-flight fetchGift, so its callbacks cannot touch views that
            // were just unbound.
            compositeDisposable.dispose();
        }
        release();
    }

    @OnClick({R.id.dialog_new_user_gift_btn_tv, R.id.dialog_new_user_gift_close_iv})
    protected void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_new_user_gift_btn_tv:
                dismiss();
                break;
            case R.id.dialog_new_user_gift_close_iv:
                dismiss();
                break;
        }
    }

    /**
     * Nothing appears until the request finishes; the dialog is shown from the success or error
     * path, not here.
     */
    public void fetchGift() {
        addDisposable(MelbeLixRepository.getInstance()
                .getScreenConfig()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                        gift -> onGiftLoaded(gift),
                        error -> onGiftError(error)
                )
        );
    }

    private void onGiftLoaded(ContentBean gift) throws Exception {
        showGift(gift);
        // Posted even when showGift returned early because the gift or its tag was missing.
        CommonCloudActivityEvent event = new CommonCloudActivityEvent("got_new_user_gift");
        RxBus.getInstance().post(event);
    }

    private void onGiftError(Throwable error) throws Exception {
        // Only NetApiException carries a server code; any other error maps to -1, which always
        // ends in the generic toast.
        if (error instanceof NetApiException) {
            NetApiException e = (NetApiException) error;
            showErrorMessage(e.getCode(), e.getMsg());
        } else {
            showErrorMessage(-1, null);
        }
    }

    private void showGift(ContentBean gift) {
        // A missing gift or tag shows nothing at all.
        if (gift == null || gift.getWelfareTag() == null) return;
        WelfareTagBean tag = gift.getWelfareTag();

        // For example, a fishCoin text of length 7 gets the red 32dp spans over its first 5
        // characters, and the last two stay in the default style.
        if (!TextUtils.isEmpty(tag.getFishCoin())) {
            String text = tag.getFishCoin();
            SpannableString spannableString = new SpannableString(text);
            // 修改coin的文字颜色
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F84646")), 0, spannableString.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // 修改coin文字大小
            spannableString.setSpan(new AbsoluteSizeSpan(32, true), 0, spannableString.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            mGiftFishCoin.setText(spannableString);
        }

        mContentTv.setVisibility(View.GONE);

        // Shown through DialogController rather than show(), passing a null fragment manager
        // because attach here ignores it.
        DialogController.show(null, this);
    }

    private void showErrorMessage(int code, String message) {
        // Code 1 reuses this dialog to display the server message and hides the coin and cash
        // views; this path calls show() directly, not DialogController.
        if (code == 1) {
            mContentTv.setVisibility(View.VISIBLE);

            mContentTv.setText(message);
            mGiftFishCoin.setVisibility(View.GONE);
            mConvertCash.setVisibility(View.GONE);

            show();
        } else {
            ToastUtils.showLongToast("网络错误，请稍后重试");
        }
    }

    protected void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (compositeDisposable == null) {
            compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    @Override
    public void attach(FragmentManager fragmentManager) {
        show();
    }
}
