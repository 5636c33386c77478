package com.ll.melbelix.model.config.reader.observer;

/**
 * Listener for the reading-time mission: the seconds left and the moment the mission is done.
 */
public interface ReadTimeObserver {
    void onMissionComplete();

    void onCountdown(long remainSeconds);
}
