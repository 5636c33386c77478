/*
 * Empty subclass; every behavior comes from the inherited payment callback activity.
 */
package com.qihoo.ftreade.wxapi;

import com.qihoo360pp.wallet.thirdpay.WXPayCallbackActivity;

public class WXPayEntryActivity extends WXPayCallbackActivity {
}
