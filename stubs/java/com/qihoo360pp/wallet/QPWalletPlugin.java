// Stand-in for the 360 wallet payment plugin (com.qihoo360pp.wallet), which can't be had here. The
// plugin is never installed, so every payment comes back to the calling activity as cancelled:
// its pay screen (WalletPayActivity) answers at once, through onActivityResult with the request
// code it was given.
package com.qihoo360pp.wallet;

import android.app.Activity;
import android.content.Intent;

import com.qihoo360pp.wallet.thirdpay.WalletPayActivity;
import com.qihoo360pp.wallet.thirdpay.model.MobilePayModel;

public class QPWalletPlugin {

    /** pay_state of a payment that did not start because the wallet is missing. */
    public static final int PAY_STATE_CANCELLED = -1;

    private QPWalletPlugin() {
    }

    public static void walletThirdPay(Activity activity, MobilePayModel model, String channelType, int requestCode) {
        activity.startActivityForResult(new Intent(activity, WalletPayActivity.class)
                .putExtra("channel_type", channelType), requestCode);
    }
}
