/*
 * Lifecycle notifications that VideoView sends to its state listener.
 */
package com.pw.player.video;

public interface PlayerCallback {
    void onStart();

    void onResume();

    void onSurfaceRestore();

    void onPause();

    void onResumed();
}
