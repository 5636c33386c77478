package com.ll.melbelix.model.config.reader.observer;

/**
 * Listener for the chapter-reading mission: chapters completed so far and the finishing chapter.
 */
public interface ChapterProgressObserver {
    void onProgressChanged(int completed, int total);

    void onProgressFinished(int finishChapter);
}
