/*
 * Declares page visibility and load start and finish callbacks plus three page-state constants.
 */
package com.ll.melbelix.utils;

public interface PageLifecycleCallback {

    int STATE_IDLE = 0, STATE_LOADING = 1, STATE_DONE = 2;

    void onVisibilityChanged(boolean isVisible);
    void onPageStarted();
    void onPageFinished();

}
