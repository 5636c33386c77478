package com.ll.melbelix.social;

/**
 * Listener for one social request; T is the payload type handed to onSuccess.
 */
public interface SocialCallback<T> {

    /**
     * 成功
     *
     * @param result 成功返回的结果
     */
    void onSuccess(T result);

    /**
     * 错误
     *
     * @param error 错误信息
     */
    void onError(SocialError error);

    /**
     * 完成
     */
    void onComplete();
}
