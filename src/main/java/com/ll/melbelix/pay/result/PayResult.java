package com.ll.melbelix.pay.result;

/**
 * Posted on RxBus when a payment did not go through: the wallet's pay_state and its message.
 */
public class PayResult {

    private final int code;
    private final String message;

    public PayResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
