// Stand-in for the 360 wallet plugin's payment request (com.qihoo360pp.wallet), which can't be had here:
// holds the order info it was built from.
package com.qihoo360pp.wallet.thirdpay.model;

public class MobilePayModel {

    private final String orderInfo;

    public MobilePayModel(String orderInfo) {
        this.orderInfo = orderInfo;
    }

}
