package com.ll.melbelix.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.ll.melbelix.pay.PayHelper;
import com.ll.melbelix.pay.data.api.PayRepository;

import io.reactivex.disposables.Disposable;

/**
 * Invisible screen that runs one payment: creates the order from the extras (source, vip_type,
 * amount, category, book_id, chapter_name), pays it through the wallet plugin and publishes the
 * outcome with PayHelper.handlePayResult, then closes.
 */
public class PayTranslucentActivity extends Activity {

    private static final int REQUEST_PAY = 1;

    private int category;
    private Disposable orderDisposable;
    private boolean payStarted;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.getBoolean("pay_started")) {
            // The payment already started before a re-creation; its result still comes back here.
            category = savedInstanceState.getInt("category");
            payStarted = true;
            return;
        }
        Intent intent = getIntent();
        int source = intent.getIntExtra("source", 0);
        category = intent.getIntExtra("category", 0);
        double amount = intent.getDoubleExtra("amount", 0);
        // A tip (category 2) carries the pay type in source; a membership is paid by WeChat.
        final int payType = category == 2 ? source : PayHelper.PAY_TYPE_WECHAT;
        orderDisposable = PayRepository.getInstance()
                .createOrder(payType, category, amount, intent.getStringExtra("vip_type"),
                        intent.getStringExtra("book_id"), intent.getStringExtra("chapter_name"))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(orderInfo -> {
                            payStarted = true;
                            PayHelper.payWithWallet(this, orderInfo, payType, REQUEST_PAY);
                        },
                        error -> finishWithResult(null, error.getMessage()));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("category", category);
        outState.putBoolean("pay_started", payStarted);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PAY) {
            finishWithResult(data == null ? null : data.getExtras(), null);
        }
    }

    /**
     * A result without pay_state counts as not paid.
     */
    private void finishWithResult(@Nullable Bundle walletResult, @Nullable String errorMessage) {
        Bundle bundle = walletResult == null ? new Bundle() : new Bundle(walletResult);
        if (errorMessage != null) {
            bundle.putString("result_msg", errorMessage);
        }
        bundle.putInt("category", category);
        PayHelper.handlePayResult(bundle);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (orderDisposable != null) {
            orderDisposable.dispose();
        }
        super.onDestroy();
    }
}
