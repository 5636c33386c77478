/*
 * Declares a single callback, onFinish, for implementers that need to be told when work has ended.
 */
package com.ll.melbelix.presenter.callback;

/**
 * 结束接口
 */
public interface Finishable {
    void onFinish();
}
