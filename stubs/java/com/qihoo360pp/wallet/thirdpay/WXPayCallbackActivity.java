// Stand-in for the 360 wallet plugin's WeChat Pay callback screen (com.qihoo360pp.wallet), which can't be
// had here. Without the plugin no WeChat payment is ever started, so a call that lands here has nothing
// to hand on and just closes.
package com.qihoo360pp.wallet.thirdpay;

import android.app.Activity;
import android.os.Bundle;

public class WXPayCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
