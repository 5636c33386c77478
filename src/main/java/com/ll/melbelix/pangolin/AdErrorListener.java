/*
 * Deprecated callback that reports an ad error as a plain string.
 */
package com.ll.melbelix.pangolin;

public interface AdErrorListener {
    @Deprecated
    void onError(String error);
}
