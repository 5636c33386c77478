/*
 * Counts reading seconds with a one-second task that reposts itself on the main looper while
 * running. Each tick pushes progress through the mission, and the chain ends once the goal is met.
 * stop keeps readSeconds, so a later start resumes the count.
 */
package com.ll.melbelix.model.config.mission;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import com.ll.melbelix.model.config.reader.observer.ChapterProgressObserver;
import com.ll.melbelix.model.config.reader.observer.ReadTimeObserver;

/**
 * Read-gift goal "read for N seconds": counts the seconds while started (reader in front) and
 * reports the seconds left each second, then completion.
 */
public class ReadTimeCondition extends MissionCondition {
    private final int seconds;
    private int readSeconds;
    private boolean running;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // A tick that still runs after stop does nothing and does not repost.
            if (!running) {
                return;
            }
            // With a goal of 60, ticks 1 to 59 give countdowns 59 to 1, and tick 60 gives
            // onMissionComplete and stops the chain.
            readSeconds++;
            if (mission != null) {
                mission.updateProgress();
            }
            if (isComplete()) {
                stop();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public ReadTimeCondition(int seconds) {
        this.seconds = seconds;
    }

    @Override
    Object getParam() {
        return seconds;
    }

    private boolean isComplete() {
        return readSeconds >= seconds;
    }

    @Override
    void start() {
        // Without this check a second start would post a second tick chain and count two seconds
        // per second; a completed goal never restarts.
        if (running || isComplete()) {
            return;
        }
        running = true;
        handler.postDelayed(tick, 1000);
    }

    @Override
    void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    @Override
    void dispatchProgress(List<ReadTimeObserver> timeObservers, List<ChapterProgressObserver> chapterObservers) {
        for (ReadTimeObserver observer : timeObservers) {
            if (isComplete()) {
                observer.onMissionComplete();
            } else {
                observer.onCountdown(seconds - readSeconds);
            }
        }
    }
}
