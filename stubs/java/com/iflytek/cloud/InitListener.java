// Stand-in for the iFlytek MSC speech SDK (com.iflytek.cloud), which can't be had here: engine init callback.
package com.iflytek.cloud;

public interface InitListener {
    /** code 0 means the engine is ready. */
    void onInit(int code);
}
