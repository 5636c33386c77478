/*
 * Maps each key to an Operation and manages all of their Rx subscriptions together. register()
 * stores an Operation, and subscribeAll() starts every stored source and collects the disposables.
 * observe() attaches callbacks to one key. unsubscribeAll() disposes every subscription and drops
 * waiting callbacks.
 */
package com.ll.melbelix.event;

import android.support.v4.util.ArrayMap;

import io.reactivex.Single;

import java.security.InvalidParameterException;
import java.util.Map;

/**
 * 简单处理器
 * 只处理被动订阅的事件
 */
public class SimpleProcessor implements Processor {

    private final Map<String, Operation> processors = new ArrayMap<>();

    private final io.reactivex.disposables.CompositeDisposable subscriptions = new io.reactivex.disposables.CompositeDisposable();

    @Override
    public void subscribeAll() {
        for (Map.Entry<String, Operation> operation : processors.entrySet()) {
            // Each call subscribes every Operation again, so binding twice without unbinding runs
            // each source twice.
            subscriptions.add(operation.getValue().subscribe());
        }
    }

    @Override
    public <T> void register(String key, Single<T> observable) {
        // A later register with the same key replaces the earlier Operation without disposing its
        // subscription.
        Operation<T> operation = new Operation<>(observable);
        processors.put(key, operation);
    }

    @Override
    public <T> void observe(String key, Callback<T>... callbacks) {
        Operation operation = processors.get(key);
        if (operation == null) {
            // Observing a key that was never registered is treated as a caller error and throws.
            throw new InvalidParameterException("Use the value returned by register");
        }
        operation.addCallbacks(callbacks);
    }

    @Override
    public void unsubscribeAll() {
        // clear() disposes the collected subscriptions but leaves the composite reusable for a
        // later subscribeAll.
        subscriptions.clear();
        for (Map.Entry<String, Operation> operation : processors.entrySet()) {
            operation.getValue().clear();
        }
    }
}
