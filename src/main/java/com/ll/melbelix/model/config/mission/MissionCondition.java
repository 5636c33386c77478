package com.ll.melbelix.model.config.mission;

import java.util.List;

import com.ll.melbelix.model.config.reader.observer.ChapterProgressObserver;
import com.ll.melbelix.model.config.reader.observer.ReadTimeObserver;

/**
 * One goal of a read-gift mission (GiftEligibility); it reports its progress to the mission's listeners.
 */
public abstract class MissionCondition {
    protected GiftEligibility mission;

    void attach(GiftEligibility mission) {
        this.mission = mission;
    }

    /** The goal value handed to the views (seconds, chapters). */
    abstract Object getParam();

    void start() {
    }

    /** A named event such as a chapter opened (see ReadChapterCondition.buildName). */
    void startByName(String name) {
    }

    void stop() {
    }

    abstract void dispatchProgress(List<ReadTimeObserver> timeObservers, List<ChapterProgressObserver> chapterObservers);

    void release() {
        stop();
        mission = null;
    }
}
