/*
 * Receiver for one event value. dispatch() passes the value to onNext only when matches() accepts
 * it; otherwise it reports a "No matched" error to onError, which logs by default.
 */
package com.ll.melbelix.event;

import com.ll.melbelix.utils.LogUtils;

/**
 * 事件接收回调
 */
public interface Callback<BEAN> {

    boolean matches(BEAN bean);

    void onNext(BEAN bean);

    default void onError(Throwable throwable) {
        LogUtils.error(throwable);
    }

    static <T> void dispatch(Callback<T> callback, T t) {
        if (callback.matches(t)) {
            callback.onNext(t);
        } else {
            callback.onError(new Throwable("No matched"));
        }
    }
}
