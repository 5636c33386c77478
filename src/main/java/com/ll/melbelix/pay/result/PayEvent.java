package com.ll.melbelix.pay.result;

/**
 * Posted on RxBus when a payment went through (pay_state 100). The category says what was bought:
 * 1 a VIP membership, 2 a tip.
 */
public class PayEvent {

    private final int category;

    public PayEvent(int category) {
        this.category = category;
    }

    public int getType() {
        return category;
    }

    public int getResultCode() {
        return getType();
    }
}
