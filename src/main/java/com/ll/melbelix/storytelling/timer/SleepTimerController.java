/*
 * Owns the current SleepTimer, cancelling the old one when a different one is chosen and handing
 * the tick listener given at construction to any active timer.
 */
package com.ll.melbelix.storytelling.timer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

/**
 * 定时器控制器
 */
public class SleepTimerController {

    private SleepTimer timer;
    private SleepTimer.TickListener listener;

    public SleepTimerController(SleepTimer.TickListener listener) {
        this.listener = listener;
    }

    /**
     * Lazily creates an off timer, so callers always get a non-null one.
     */
    @NonNull
    public SleepTimer getTimer() {
        if (timer == null) {
            timer = new SleepTimer();
            timer.setMode(SleepTimer.MODE_OFF);
        }

        return timer;
    }

    /**
     * A null argument becomes a new off timer; a different previous timer is cancelled, and only a
     * timer whose mode is not MODE_OFF gets the listener and is started.
     */
    public void setTimer(@Nullable SleepTimer timer) {
        if (timer == null) {
            timer = new SleepTimer();
            timer.setMode(SleepTimer.MODE_OFF);
        }

        if (this.timer != null && this.timer != timer) {
            this.timer.cancel();
            this.timer = null;
        }

        this.timer = timer;
        if (this.timer.getMode() != SleepTimer.MODE_OFF) {
            timer.setListener(listener);
            timer.start();
        }
    }

    /**
     * Called at a chapter's end: in current-chapter mode it stops playback through run and returns
     * true, otherwise it returns false.
     */
    public boolean tryFinishChapter() {
        if (timer != null && timer.getMode() == SleepTimer.MODE_CURRENT_CHAPTER) {
            timer.run();
            return true;
        }
        return false;
    }

}
