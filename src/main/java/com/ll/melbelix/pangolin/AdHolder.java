/*
 * Pairs an ad payload with the AdRequestReporter for its request; notifyResult passes the count of
 * ads received to that reporter's setRequestNum.
 */
package com.ll.melbelix.pangolin;

import android.support.annotation.NonNull;

/**
 * 广告容器类，用于关联广告和上报机制
 * */
public class AdHolder<T>{
    private T data;
    private AdRequestReporter callback;

    public AdHolder(@NonNull T data, @NonNull AdRequestReporter callback) {
        this.data = data;
        this.callback = callback;
    }

    public void notifyResult(int adCount){
        callback.setRequestNum(adCount);
    }

    @NonNull
    public T getData() {
        return data;
    }
}
