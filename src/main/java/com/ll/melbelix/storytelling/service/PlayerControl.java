package com.ll.melbelix.storytelling.service;

import android.support.annotation.Nullable;

import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.storytelling.service.speed.Speed;
import com.ll.melbelix.storytelling.service.tone.Tone;

import java.util.List;

public interface PlayerControl {
    /**
     * These values are passed as the state argument of PlaybackCallback.onStateChanged.
     */
    int STATE_INITIALIZING = 0;
    int STATE_READY = 1;
    int STATE_PLAYING = 2;
    int STATE_PAUSED = 3;

    /**
     * Null until a chapter has been loaded and split into lines.
     */
    @Nullable
    List<String> getLines();

    int getLineIndex();

    /*播放相关控制*/
    void play();

    void setAutoPlay(boolean autoPlay);

    /**
     * The synthesizer finished the current line (failed: it stopped on an error). Only the state
     * that is speaking moves on; the others ignore it.
     */
    default void onSegmentFinished(boolean failed) {
    }

    void loadChapter(int chapterIndex, String bookSource, List<BookChapterBean> chapters);

    void pause();

    void nextChapter();

    void previousChapter();

    void jumpToChapter(int chapterIndex);

    void seekLine(int lineIndex);

    void release();

    void reportState();

    void reload();

    void setSpeed(Speed speed);

    void setTone(Tone tone);
}
