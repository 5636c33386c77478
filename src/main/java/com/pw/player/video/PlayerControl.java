/*
 * Playback control contract that both VideoPlayer and VideoView implement. In both, the setters
 * return the control itself so calls can be chained, and VideoView forwards each call to the
 * PlayerControl it wraps.
 */
package com.pw.player.video;

import android.view.SurfaceHolder;

public interface PlayerControl {
    PlayerControl setOrientation(int orientation);

    PlayerControl setPlayerListener(PlayerListener listener);

    PlayerControl setStateListener(PlayerCallback callback);

    PlayerControl setDataSource(String url);

    PlayerControl setSoundEnabled(boolean enable);

    void prepare(SurfaceHolder holder);

    PlayerControl prepareSync();

    PlayerControl setBaseWidth(int baseWidth);

    PlayerControl setDisplay(SurfaceHolder holder);

    PlayerControl setBaseHeight(int baseHeight);

    void start();

    void resume();

    void pause();

    void release();

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();
}
