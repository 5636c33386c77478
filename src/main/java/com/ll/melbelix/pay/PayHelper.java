/*
 * Static entry points for VIP purchases. showPayDialog and showVipOrNoAdDialog fetch VIP info from
 * PayRepository on an IO thread, then on the main thread either show a dialog built from it or
 * toast a network error. startVipPayIfOnline and both startPayActivity overloads pack purchase
 * details into an Intent for PayTranslucentActivity. payWithWallet hands an order string to the
 * wallet plugin on a channel picked from the pay type. handlePayResult turns a result Bundle into
 * a PayResult or PayEvent posted on RxBus.
 */
package com.ll.melbelix.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import com.ll.melbelix.RxBus;
import com.ll.melbelix.pay.activity.PayTranslucentActivity;
import com.ll.melbelix.pay.data.api.PayRepository;
import com.ll.melbelix.pay.data.model.VipInfo;
import com.ll.melbelix.pay.dialog.PayDialog;
import com.ll.melbelix.pay.dialog.PayOrNoAdWatchVideoDialog;
import com.ll.melbelix.pay.result.PayEvent;
import com.ll.melbelix.pay.result.PayResult;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.NetworkUtils;
import com.ll.melbelix.utils.ToastUtils;
import com.qihoo360pp.wallet.QPWalletPlugin;
import com.qihoo360pp.wallet.thirdpay.model.MobilePayModel;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 支付/充值 帮助类
 */
public class PayHelper {

    /**
     * These pay-type codes are what startVipPayIfOnline passes on and what payWithWallet maps to
     * wallet channels.
     */
    public static final int PAY_TYPE_WECHAT = 1;
    public static final int PAY_TYPE_ALIPAY = 2;

    /**
     * 显示支付Dialog
     */
    public static void showPayDialog(Context context, final String pageId, final CompositeDisposable compositeDisposable) {
        showPayDialog(context, pageId, compositeDisposable, null);
    }

    /**
     * 显示支付Dialog
     */
    public static void showPayDialog(final Context context, final String pageId,
                                     final CompositeDisposable compositeDisposable,
                                     final PayDialog.OnVipStatusChangeListener onVipStatusChangeListener) {
        // The callbacks run on the main thread because they show a dialog or a toast.
        Disposable disposable =
                PayRepository.getInstance()
                        .fetchVipInfo()
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(vipInfo -> {
                            PayDialog addFavoritesAndPayDialog = new PayDialog();
                            addFavoritesAndPayDialog.bindVipInfo(vipInfo);
                            addFavoritesAndPayDialog.setPageId(pageId);
                            addFavoritesAndPayDialog.setOnVipStatusChangeListener(onVipStatusChangeListener);

                            // The context has to be a FragmentActivity, because the dialog needs
                            // its support fragment manager.
                            addFavoritesAndPayDialog.show(((FragmentActivity) context).getSupportFragmentManager(),
                                    "payDialog");
                        }, throwable -> {
                            throwable.printStackTrace();
                            ToastUtils.showToastAsync("网络出错，请稍后再试");
                        });
        // Adding the subscription lets the caller dispose it with its own lifecycle; with a null
        // container the request still runs to completion.
        if (compositeDisposable != null) {
            compositeDisposable.add(disposable);
        }
    }

    /**
     * 启动充值Activity
     */
    public static void startVipPayIfOnline(Context context, int source, String vipType, double price,
                                           String categoryPay) {
        if (NetworkUtils.isNetworkConnected()) {
            // Only "0" (WeChat) is accepted; any other value shows an unsupported-type toast, and
            // a null string throws NullPointerException in the switch.
            switch (categoryPay) {
                case "0":// 0：微信
                    startPayActivity(context, source, vipType, price, PAY_TYPE_WECHAT);
                    break;
                default:
                    ToastUtils.showToastAsync("暂时不支持该类型会员");
                    break;
            }
        } else {
            ToastUtils.showToastAsync("网络出错，请稍后再试");
        }
    }

    /**
     * 显示Vip广告二选一 弹窗
     */
    public static void showVipOrNoAdDialog(final AppCompatActivity activity) {

        PayRepository.getInstance()
                .fetchVipInfo()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(vipInfo -> {

                    // The private overload declares throws Exception, which the RxJava Consumer
                    // lambda is allowed to propagate.
                    showVipOrNoAdDialog(activity, vipInfo);
                }, throwable -> {
                    throwable.printStackTrace();
                    ToastUtils.showToastAsync("网络出错，请稍后再试");
                });
    }

    private static void showVipOrNoAdDialog(AppCompatActivity activity, VipInfo vipInfo) throws Exception {
        // The fetch is asynchronous, so the activity may already be finishing when the result
        // arrives; showing a dialog then is skipped.
        if (activity == null || activity.isFinishing()) return;
        PayOrNoAdWatchVideoDialog dialog = new PayOrNoAdWatchVideoDialog();
        dialog.setVipInfo(vipInfo);
        // The page id comes from the static current book id held by ReadActivity.
        dialog.setPageId(ReadActivity.currentBookId);
        dialog.show(activity.getSupportFragmentManager(), "PayVipOrNoAdDialog2");
    }

    /**
     * Unlike the overload below, this one adds no FLAG_ACTIVITY_NEW_TASK, so callers pass an
     * Activity context.
     */
    public static void startPayActivity(Context context, int source, String vipType, double amount, int categoryPay) {
        Intent intent = new Intent(context, PayTranslucentActivity.class);
        intent.putExtra("source", source);
        intent.putExtra("vip_type", vipType);
        intent.putExtra("amount", amount);
        intent.putExtra("category", categoryPay);

        context.startActivity(intent);
    }

    public static void startPayActivity(Context context, int source, double price, String bookId,
            String chapterName, int categoryPay) {
        Intent intent = new Intent(context, PayTranslucentActivity.class);
        // Android needs a new-task flag to start an activity from a non-Activity context such as
        // an application context.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("source", source);
        intent.putExtra("category", categoryPay);
        intent.putExtra("amount", price);
        intent.putExtra("book_id", bookId);
        intent.putExtra("chapter_name", chapterName);

        context.startActivity(intent);
    }

    /**
     * 调用钱包插件的支付
     *
     * @param curActivity 支付时的activity
     * @param orderInfo 订单信息
     * @param payType PAY_TYPE_WECHAT or PAY_TYPE_ALIPAY
     * @param requestCode 请求码
     */
    public static void payWithWallet(Context curActivity, String orderInfo, int payType, int requestCode) {
        // Any pay type other than PAY_TYPE_ALIPAY falls back to the WeChat channel.
        String channelType = "MOBILE_WEIXIN";
        if (payType == PAY_TYPE_WECHAT) {
            channelType = "MOBILE_WEIXIN";
        } else if (payType == PAY_TYPE_ALIPAY) {
            channelType = "MOBILE_ZFB";
        }
        MobilePayModel model = new MobilePayModel(orderInfo);
        // The plugin needs an Activity, so the passed context must be one or the cast throws.
        QPWalletPlugin.walletThirdPay(((Activity) curActivity), model, channelType, requestCode);
    }

    public static void handlePayResult(Bundle bundle) {
        if (bundle != null) {
            int pay_state = bundle.getInt("pay_state");
            String result_msg = bundle.getString("result_msg");
            // A pay_state of 100 means success; a Bundle without that key reads 0 and is posted as
            // a PayResult, not a PayEvent.
            if (pay_state != 100) {
                RxBus.getInstance().post(new PayResult(pay_state, result_msg));
            } else {
                int category = bundle.getInt("category");
                RxBus.getInstance().post(new PayEvent(category));
            }
        }
    }
}
