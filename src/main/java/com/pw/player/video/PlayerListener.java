package com.pw.player.video;

/** Playback events of the ad video player (VideoPlayer reports them, VideoView passes them on). */
public interface PlayerListener {
    void onStart();

    void onError(String error);

    void onPositionChanged(int newPosition);

    void onFirstFrame();

    void onProgressChanged(int percent);

    void onReady();

    void onPlayStarted();

    void onComplete();

    void onReset();

    void onRelease();
}
