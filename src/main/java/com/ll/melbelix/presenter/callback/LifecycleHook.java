/*
 * Lets an Activity opt into start and end lifecycle callbacks. The static dispatchers check the
 * Activity's type and forward the call only when it implements this interface.
 */
package com.ll.melbelix.presenter.callback;

import android.app.Activity;

/**
 * 对外公开的生命周期函数
 */
public interface LifecycleHook {
    int LIFECYCLE_START_DELAY = 20;
    int LIFECYCLE_END_DELAY = 12;

    //开始
    void onLifecycleStart();

    //开始通知
    static void dispatchStart(Activity activity) {
        // A null or non-implementing Activity fails instanceof, so the call quietly does nothing
        // instead of throwing.
        if (activity instanceof LifecycleHook) {
            ((LifecycleHook) activity).onLifecycleStart();
        }
    }
    //结束
    void onLifecycleEnd();

    //结束通知
    static void dispatchEnd(Activity activity) {
        // Same type check as dispatchStart, so any Activity can be passed without knowing whether
        // it implements the hook.
        if (activity instanceof LifecycleHook) {
            ((LifecycleHook) activity).onLifecycleEnd();
        }
    }

}
