package com.ll.melbelix.model.config.mission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ll.melbelix.model.config.reader.observer.ChapterProgressObserver;
import com.ll.melbelix.model.config.reader.observer.ReadTimeObserver;
import com.ll.melbelix.utils.PrefsHelper;

/**
 * New-user read-gift mission of one book: its goals (read time, chapters), its listeners and the
 * stored state of the gift. A book becomes eligible once a mission is created for it and stays so
 * until its gift has been received.
 */
public class GiftEligibility {
    private static final String KEY_PENDING = "read_gift_pending_";
    private static final String KEY_RECEIVED = "read_gift_received_";

    private final String bookId;
    private String giftTitle;
    private final List<MissionCondition> conditions = new ArrayList<>();
    private final List<ReadTimeObserver> timeObservers = new ArrayList<>();
    private final List<ChapterProgressObserver> chapterObservers = new ArrayList<>();

    public GiftEligibility(String bookId) {
        this.bookId = bookId;
        if (!PrefsHelper.getInstance().getBoolean(KEY_RECEIVED + bookId, false)) {
            PrefsHelper.getInstance().putBoolean(KEY_PENDING + bookId, true);
        }
    }

    /** A mission was started for the book and its gift is not received yet. */
    public static boolean isEligible(String bookId) {
        PrefsHelper prefs = PrefsHelper.getInstance();
        return prefs.getBoolean(KEY_PENDING + bookId, false) && !prefs.getBoolean(KEY_RECEIVED + bookId, false);
    }

    public static void markGiftReceived(String bookId) {
        PrefsHelper prefs = PrefsHelper.getInstance();
        prefs.putBoolean(KEY_RECEIVED + bookId, true);
        prefs.remove(KEY_PENDING + bookId);
    }

    public String getBookId() {
        return bookId;
    }

    public void setGiftTitle(String giftTitle) {
        this.giftTitle = giftTitle;
    }

    public String getGiftTitle() {
        return giftTitle;
    }

    public void addCondition(MissionCondition condition) {
        condition.attach(this);
        conditions.add(condition);
    }

    public <T extends ReadTimeObserver & ChapterProgressObserver> void addListener(T listener) {
        if (!timeObservers.contains(listener)) {
            timeObservers.add(listener);
            chapterObservers.add(listener);
        }
    }

    public void removeListener(Object listener) {
        timeObservers.remove(listener);
        chapterObservers.remove(listener);
    }

    /** Goal of each condition keyed by the condition's class (seconds, chapters). */
    public Map<Class, ?> getConditionParams() {
        Map<Class, Object> params = new HashMap<>();
        for (MissionCondition condition : conditions) {
            params.put(condition.getClass(), condition.getParam());
        }
        return params;
    }

    public void startConditions() {
        for (MissionCondition condition : conditions) {
            condition.start();
        }
    }

    public void startConditionByName(String name) {
        for (MissionCondition condition : conditions) {
            condition.startByName(name);
        }
    }

    public void stopConditions() {
        for (MissionCondition condition : conditions) {
            condition.stop();
        }
    }

    /** Pushes the current progress of every condition to the listeners. */
    public void updateProgress() {
        List<ReadTimeObserver> times = new ArrayList<>(timeObservers);
        List<ChapterProgressObserver> chapters = new ArrayList<>(chapterObservers);
        for (MissionCondition condition : new ArrayList<>(conditions)) {
            condition.dispatchProgress(times, chapters);
        }
    }

    public void release() {
        for (MissionCondition condition : conditions) {
            condition.release();
        }
        conditions.clear();
        timeObservers.clear();
        chapterObservers.clear();
    }
}
