/*
 * Callback that reports a touch event was intercepted.
 */
package com.ll.melbelix.readerv2.compat;

import android.view.MotionEvent;

public interface TouchListener {
    void onTouchIntercepted(MotionEvent event);
}
