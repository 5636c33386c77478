// Stand-in for the 360 wallet plugin's pay screen (com.qihoo360pp.wallet), which can't be had here.
// Without the plugin nothing can be paid: it answers "cancelled" (pay_state -1) and closes.
package com.qihoo360pp.wallet.thirdpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo360pp.wallet.QPWalletPlugin;

public class WalletPayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent()
                .putExtra("pay_state", QPWalletPlugin.PAY_STATE_CANCELLED)
                .putExtra("result_msg", "支付已取消"));
        finish();
    }
}
