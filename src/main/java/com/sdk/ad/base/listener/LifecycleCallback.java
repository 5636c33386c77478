package com.sdk.ad.base.listener;

import android.os.Bundle;

public interface LifecycleCallback {

    /**
     * Mirrors Activity lifecycle steps, each with a Bundle. onEvent uses string events and
     * onAction uses int actions.
     */
    void onCreate(Bundle bundle);

    void onStart(Bundle bundle);

    void onResume(Bundle bundle);

    void onPause(Bundle bundle);

    void onStop(Bundle bundle);

    void onDestroy(Bundle bundle);

    /**
     * 状态回调
     *
     * @param event 状态值
     * @param data  附加数据
     */
    void onEvent(String event, Bundle data);

    /**
     * 生命周期回调
     *
     * @param action 状态值
     * @param data   附加数据
     */
    void onAction(int action, Bundle data);

}
