/*
 * Counts distinct chapter numbers of the mission's book from event names passed in through
 * startByName, and reports completed chapters against the goal to the chapter listeners. The count
 * lives only in this object's set, so a new condition starts from zero.
 */
package com.ll.melbelix.model.config.mission;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.ll.melbelix.model.config.reader.observer.ChapterProgressObserver;
import com.ll.melbelix.model.config.reader.observer.ReadTimeObserver;

/**
 * Read-gift goal "read N chapters": each chapter opened in the book (event named by buildName)
 * counts once.
 */
public class ReadChapterCondition extends MissionCondition {
    private static final String PREFIX = "read_chapter:";
    private final int chapters;
    /**
     * A set, so reopening a chapter adds nothing: events for chapters 3, 3 and 5 leave a size of
     * 2.
     */
    private final Set<Integer> readChapters = new HashSet<>();

    public ReadChapterCondition(int chapters) {
        this.chapters = chapters;
    }

    /** Name of the event "chapter {@code chapter} of book {@code bookId} opened". */
    public static String buildName(String bookId, int chapter) {
        return PREFIX + bookId + ":" + chapter;
    }

    @Override
    Object getParam() {
        return chapters;
    }

    @Override
    void startByName(String name) {
        if (mission == null || name == null) {
            return;
        }
        // The book id and the trailing colon in the prefix keep other books' events out; for book
        // b1 and chapter 7 the remainder parsed is 7.
        String prefix = PREFIX + mission.getBookId() + ":";
        if (!name.startsWith(prefix)) {
            return;
        }
        try {
            // Listeners hear only of newly added chapters; a remainder that is not an integer
            // throws, and the event is dropped.
            if (readChapters.add(Integer.parseInt(name.substring(prefix.length())))) {
                mission.updateProgress();
            }
        } catch (NumberFormatException ignored) {
        }
    }

    @Override
    void dispatchProgress(List<ReadTimeObserver> timeObservers, List<ChapterProgressObserver> chapterObservers) {
        // Clamped to the goal: with a goal of 3 and 5 chapters read, completed is 3 and listeners
        // get onProgressFinished(3).
        int completed = Math.min(readChapters.size(), chapters);
        for (ChapterProgressObserver observer : chapterObservers) {
            if (completed >= chapters) {
                observer.onProgressFinished(chapters);
            } else {
                observer.onProgressChanged(completed, chapters);
            }
        }
    }
}
