// Stand-in for the 360 wallet payment plugin (com.qihoo360pp.wallet), which can't be had here. The
// plugin is never installed, so every payment comes straight back to the calling activity as
// cancelled, through onActivityResult with the request code it was given.
package com.qihoo360pp.wallet;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import com.qihoo360pp.wallet.thirdpay.model.MobilePayModel;

public class QPWalletPlugin {

    /** pay_state of a payment that did not start because the wallet is missing. */
    public static final int PAY_STATE_CANCELLED = -1;

    private QPWalletPlugin() {
    }

    public static void walletThirdPay(Activity activity, MobilePayModel model, String channelType, int requestCode) {
        Intent data = new Intent()
                .putExtra("pay_state", PAY_STATE_CANCELLED)
                .putExtra("result_msg", "wallet plugin not installed");
        try {
            activity.createPendingResult(requestCode, data, PendingIntent.FLAG_ONE_SHOT)
                    .send(activity, Activity.RESULT_CANCELED, null);
        } catch (PendingIntent.CanceledException e) {
            // The activity is gone: nobody waits for the result.
        }
    }
}
