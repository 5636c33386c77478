/*
 * Counts down a sleep timer and stops playback through StorytellingStateManager when it runs out.
 * setMode chooses the mode and builds an Android CountDownTimer for the fixed-minute modes without
 * starting it. start launches that timer, which reports each second to the listener, and cancel
 * drops it. The current-chapter mode builds no countdown; run stops playback instead, and
 * SleepTimerController calls it when a chapter ends.
 */
package com.ll.melbelix.storytelling.timer;

import android.os.CountDownTimer;

import com.ll.melbelix.storytelling.StorytellingStateManager;

/**
 * 睡眠定时器实现 通过不同模式可将定时转化为章节定时.
 */
public class SleepTimer implements Runnable {

    public static final int MODE_OFF = 0;
    public static final int MODE_CURRENT_CHAPTER = 1;
    public static final int MODE_15_MIN = 2;
    public static final int MODE_30_MIN = 3;
    public static final int MODE_60_MIN = 4;
    public static final int MODE_90_MIN = 5;

    private int mode;
    private CountDownTimer timer;

    private TickListener listener;
    public interface TickListener {

        void onTick(long millisUntilFinished);
    }

    void setListener(TickListener listener) {
        this.listener = listener;
    }

    public int getMode() {
        return mode;
    }

    /** Other name of getMode(), read by the timer list rows (VolumeItemHolder). */
    public int getVolume() {
        return getMode();
    }

    /**
     * Any previous countdown is cancelled first, so switching mode leaves no old timer running;
     * the new one still needs start().
     */
    public void setMode(int mode) {
        this.mode = mode;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        // delayMillis stays 0 for MODE_OFF, MODE_CURRENT_CHAPTER and any unknown value, so no
        // countdown is built for them; MODE_30_MIN gives 30*60*1000 = 1,800,000 ms, ticking every
        // 1,000 ms.
        int delayMillis = 0;
        switch (mode) {
            case MODE_15_MIN:
                delayMillis = 15*60*1000;
                break;
            case MODE_30_MIN:
                delayMillis = 30*60*1000;
                break;
            case MODE_60_MIN:
                delayMillis = 60*60*1000;
                break;
            case MODE_90_MIN:
                delayMillis = 90*60*1000;
                break;
        }

        if (delayMillis != 0) {
            timer = new CountDownTimer(delayMillis, 1_000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (listener != null) {
                        listener.onTick(millisUntilFinished);
                    }
                }

                @Override
                public void onFinish() {
                    StorytellingStateManager.getInstance().stop();
                }
            };
        }
    }

    @Override
    public void run() {
        StorytellingStateManager.getInstance().stop();
    }

    void start() {
        if (timer != null) {
            timer.start();
        }
    }

    void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

}
