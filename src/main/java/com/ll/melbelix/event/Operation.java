/*
 * Wraps one Single source, caches the latest value it delivers, and holds callbacks that arrive
 * before that value. When a value comes in, accept() caches it and dispatches it to the queued
 * callbacks. Callbacks added after that receive the cached value at once. If the source fails, all
 * queued callbacks get onError. In either case the queue is emptied, so each callback is served at
 * most once.
 */
package com.ll.melbelix.event;

import com.ll.melbelix.utils.RxSchedulers;
import com.ll.melbelix.utils.LogUtils;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 操作
 * 封装实际的操作,包含一个目标及一个数据消费者
 * 触发目标消耗时会回调数据消费者的accept方法
 */
class Operation<T> implements Consumer<T> {

    private static final String TAG = "Operation";

    /**
     * Stays set after clear() and after the subscription is disposed, so a later resubscribe still
     * serves the old value until a new one arrives.
     */
    private T value;

    private final List<Callback<T>> callbacks = new ArrayList<>();

    private final Single<T> source;

    Operation(Single<T> source) {
        this.source = source;
    }

    /**
     * Runs the source through RxSchedulers.applySchedulers and reports success to accept and
     * failure to handleError. The caller owns the returned Disposable.
     */
    io.reactivex.disposables.Disposable subscribe() {
        return source.compose(RxSchedulers::applySchedulers)
                .subscribe(this, e -> handleError(e));
    }

    private void handleError(Throwable throwable) throws Exception {
        synchronized (this) {
            for (Callback<T> callback : callbacks) {
                if (callback != null) {
                    callback.onError(throwable);
                }
            }
            callbacks.clear();
        }
    }

    /**
     * Dispatches right away when a value is cached. Otherwise it queues the callbacks, including
     * null entries, which are skipped when the value arrives.
     */
    public void addCallbacks(Callback<T>... callbacks) {
        synchronized (this) {
            LogUtils.error(TAG, "subscribe: " + value);
            if (value != null) {
                for (Callback callback : callbacks) {
                    if (callback != null) {
                        Callback.dispatch(callback, value);
                    }
                }

            } else {
                this.callbacks.addAll(Arrays.asList(callbacks));
            }
        }
    }

    @Override
    public void accept(T v) throws Exception {
        synchronized (this) {
            LogUtils.error(TAG, "accept: " + v);
            value = v;
            for (Callback<T> callback : callbacks) {
                if (callback != null) {
                    Callback.dispatch(callback, v);
                }
            }
            callbacks.clear();
        }
    }

    public void clear() {
        callbacks.clear();
    }
}
