/*
 * Playback-control overlay contract: attach an anchor view and a
 * MediaController.MediaPlayerControl, then show, show with a timeout, hide or query visibility.
 */
package com.ll.melbelix.widget.media;

import android.view.View;
import android.widget.MediaController;

/**
 * 播放控制器接口
 */
public interface PlaybackController {
    void setAnchorView(View view);

    void setEnabled(boolean enabled);

    void setMediaPlayer(MediaController.MediaPlayerControl player);

    void addToLayout(View curView);

    void show();

    void showWithTimeout(int timeout);

    void hide();

    boolean isShowing();
}
