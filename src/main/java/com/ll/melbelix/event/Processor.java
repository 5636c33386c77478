package com.ll.melbelix.event;

import io.reactivex.Single;

/**
 * 事件处理器
 */
public interface Processor {

    /**
     * 当activity onCreate 时进行数据订阅
     */
    void subscribeAll();

    <T> void register(String key, Single<T> observable);

    <T> void observe(String key, Callback<T>... callbacks);

    /**
     * 当activity onDestroy 时取消数据订阅
     */
    void unsubscribeAll();
}
