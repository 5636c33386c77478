/*
 * Drives text-to-speech playback of one book chapter, split into text segments, while a speech
 * synthesizer is actively speaking. It holds the segment list, the current segment and chapter
 * indices, the chapter list and book id. Each spoken segment hands its position to a fresh
 * PlayingState. Chapter moves, reloads and failures destroy the synthesizer, clear the listener's
 * controller and start an InitializingState. The shared TtsSpeechListener routes synthesizer
 * callbacks back here as onSegmentFinished, and receives each replacement controller through
 * setController.
 */
package com.ll.melbelix.storytelling.service;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;

import com.iflytek.cloud.SpeechSynthesizer;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.storytelling.StorytellingStateManager;
import com.ll.melbelix.storytelling.service.speed.Speed;
import com.ll.melbelix.storytelling.service.tone.Tone;
import com.ll.melbelix.utils.PrefsHelper;

import java.util.List;

public class TtsPlayer implements PlayerControl {
    private static String TAG = "e";
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private SpeechSynthesizer synthesizer;
    private TtsSpeechListener listener;
    private List<String> segments;
    private int chapterIndex;
    /**
     * Position within segments of the line now being spoken. pause, seekLine, setSpeed and setTone
     * rebuild a PlayingState from it, and onSegmentFinished moves it forward by one.
     */
    private int segmentIndex;
    private List<BookChapterBean> chapters;
    private String bookId;

    public TtsPlayer(TtsSpeechListener listener, SpeechSynthesizer synthesizer, List<String> data, int innerIndex, int chapterIndex, List<BookChapterBean> chapters, String bookId) {
        this.listener = listener;
        this.synthesizer = synthesizer;
        segments = data;
        this.chapterIndex = chapterIndex;
        this.chapters = chapters;
        this.bookId = bookId;
        this.segmentIndex = innerIndex;
    }

    @Override
    public void play() {

    }

    /**
     * This state is already speaking, so there is nothing left to start automatically.
     */
    @Override
    public void setAutoPlay(boolean autoPlay) {
    }

    @Override
    public void loadChapter(int chapterIndex, String bookId, List<BookChapterBean> chapters) {
        // Tears down the synthesizer and clears the controller before a new initializing state
        // starts with the chapter passed.
        release();
        InitializingState.startState(listener, false, chapterIndex, chapters, bookId);
    }

    @Override
    public void pause() {
        // Speaking is paused first, then the listener is handed a PlayingState at the same segment
        // and chapter. setController makes that new state report itself straight away.
        synthesizer.pauseSpeaking();
        PlayingState pausedState = new PlayingState(listener, synthesizer, segments, segmentIndex, chapterIndex, chapters, bookId);
        listener.setController(pausedState);
    }

    @Override
    public void nextChapter() {
        // Only moves when a later chapter exists: with 5 chapters, index 4 is the last and the
        // call does nothing. release runs before the new state starts so the old synthesizer is
        // already destroyed.
        if (chapterIndex < chapters.size() - 1) {
            release();
            InitializingState.startState(listener, true, chapterIndex + 1, chapters, bookId);
        }
    }

    @Override
    public void previousChapter() {
        // At chapter 0 there is no earlier chapter, so nothing happens and playback continues.
        if (chapterIndex > 0) {
            release();
            InitializingState.startState(listener, true, chapterIndex - 1, chapters, bookId);
        }
    }

    @Override
    public void jumpToChapter(int index) {
        // Unlike nextChapter and previousChapter, the index is not range-checked here before the
        // current player is released.
        release();
        InitializingState.startState(listener, true, index, chapters, bookId);
    }

    @Override
    public void release() {
        // The null check makes a second release harmless. The synthesizer is destroyed once and
        // the field is left null.
        if (null != synthesizer) {
            synthesizer.destroy();
            synthesizer = null;
        }
        // Clearing the controller makes every TtsSpeechListener delegate skip its call until a new
        // state is set.
        listener.setController(null);
    }

    @Override
    public void reportState() {
        // Reports the segment count of the loaded chapter, then the current segment index through
        // onChapterChanged.
        listener.playerBinder.onStateChanged(STATE_PLAYING, chapters, chapterIndex, segments.size());
        listener.playerBinder.onChapterChanged(segmentIndex);
    }

    @Override
    public void onSegmentFinished(boolean failed) {
        // On success the next segment is spoken if one is left. For example, with 10 segments,
        // finishing index 3 starts index 4.
        if (!failed) {
            int nextIndex = segmentIndex + 1;
            if (nextIndex < segments.size()) {
                segmentIndex = nextIndex;
                new PlayingState(listener, synthesizer, segments, segmentIndex, chapterIndex, chapters, bookId).play();
                listener.playerBinder.onChapterChanged(nextIndex);
            } else {
                // After the last segment, nothing happens while the binder still reports playing.
                // Otherwise the next chapter starts, or the state manager stops playback at the
                // end of the book.
                if (listener.playerBinder.isPlaying()) {
                    return;
                }
                if (chapterIndex < chapters.size() - 1) {
                    nextChapter();
                } else {
                    StorytellingStateManager.getInstance().stop();
                }
            }
        } else {
            // A failed segment reloads the same chapter, passing false where chapter navigation
            // passes true.
            InitializingState.startState(listener, false, chapterIndex, chapters, bookId);
        }
    }

    @Override
    public void seekLine(int index) {
        // Clamps into the segment range: with 10 segments, -3 becomes 0 and 12 becomes 9. With an
        // empty list the index ends at -1.
        if (index < 0) {
            index = 0;
        }
        if (index >= segments.size()) {
            index = segments.size() - 1;
        }
        segmentIndex = index;

        // The running utterance is stopped before the chosen segment is spoken from its start.
        synthesizer.stopSpeaking();
        new PlayingState(listener, synthesizer, segments, segmentIndex, chapterIndex, chapters, bookId).play();
    }

    @Override
    public void reload() {
        loadChapter(chapterIndex, bookId, chapters);
    }

    @Override
    public void setSpeed(Speed speed) {
        // The speed is stored in preferences, then the current segment is stopped and replayed
        // from its start by a fresh PlayingState. setTone below follows the same steps.
        PrefsHelper.getInstance().put("storytelling_speed", speed.getSpeed());
        synthesizer.stopSpeaking();
        new PlayingState(listener, synthesizer, segments, segmentIndex, chapterIndex, chapters, bookId).play();
    }

    @Override
    public void setTone(Tone tone) {
        PrefsHelper.getInstance().put("storytelling_tone", tone.getTone());
        synthesizer.stopSpeaking();
        new PlayingState(listener, synthesizer, segments, segmentIndex, chapterIndex, chapters, bookId).play();
    }

    @Override
    @Nullable
    public List<String> getLines() {
        return segments;
    }

    @Override
    public int getLineIndex() {
        return segmentIndex;
    }
}
