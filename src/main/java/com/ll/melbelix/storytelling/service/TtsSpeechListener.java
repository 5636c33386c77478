/*
 * Receives speech-synthesizer callbacks and forwards playback commands to whichever PlayerControl
 * state is current. That state starts as an InitializingState and is replaced through
 * setController. Every command method is a null-checked delegate, so calls made while no
 * controller is set do nothing. Synthesizer events feed back in: the start of speech records the
 * line being spoken, pause and resume are passed to the controller, and completion is turned into
 * onSegmentFinished with a failure flag.
 */
package com.ll.melbelix.storytelling.service;

import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.storytelling.service.speed.Speed;
import com.ll.melbelix.storytelling.service.tone.Tone;

import io.reactivex.annotations.Nullable;

import java.util.List;

public class TtsSpeechListener implements SynthesizerListener {
    private static final String TAG = "d";
    protected PlayerService.PlaybackCallback playerBinder;
    /**
     * Index of the line being spoken, or -1 when none. Set in onSpeakBegin and cleared by
     * resetState.
     */
    private int speakingIndex = -1;
    private int pendingIndex = -1;
    /**
     * The listener begins in an initializing state built around itself, before any chapter is
     * loaded.
     */
    private PlayerControl controller = new InitializingState(this, true);
    @Nullable
    private String currentText;

    public TtsSpeechListener(PlayerService.PlaybackCallback binder) {
        playerBinder = binder;
    }

    public void setController(PlayerControl controller) {
        this.controller = controller;
        // A new non-null controller reports its state at once, so the binder reflects each state
        // change. Setting null reports nothing.
        if (this.controller != null) {
            this.controller.reportState();
        }
    }

    public PlayerControl getController() {
        return controller;
    }

    public void loadChapter(int chapterIndex, String bookId, List<BookChapterBean> chapters) {
        if (controller != null) {
            controller.loadChapter(chapterIndex, bookId, chapters);
        }
    }

    public void resume() {
        if (controller != null) {
            controller.play();
        }
    }

    public void pause() {
        if (controller != null) {
            controller.pause();
        }
    }

    public void release() {
        // The binder is dropped before the controller is released. When TtsPlayer.release then
        // calls setController(null), no state is reported.
        if (playerBinder != null) {
            playerBinder = null;
        }
        if (controller != null) {
            controller.release();
        }

        resetState();
    }

    public void reportState() {
        if (controller != null) {
            controller.reportState();
        }
    }

    public void playNext() {
        if (controller != null) {
            controller.nextChapter();
        }
    }

    public void playPrevious() {
        if (controller != null) {
            controller.previousChapter();
        }
    }

    public void reload() {
        if (controller != null) {
            controller.reload();
        }
    }

    public void setSpeed(Speed speed) {
        if (controller != null) {
            controller.setSpeed(speed);
        }
    }

    public void setTone(Tone tone) {
        if (controller != null) {
            controller.setTone(tone);
        }
    }

    public void onSegmentFinished(boolean failed) {
        if (controller != null) {
            controller.onSegmentFinished(failed);
        }
    }

    public void jumpToChapter(int chapterIndex) {
        if (controller != null) {
            controller.jumpToChapter(chapterIndex);
        }
    }

    public void skipTo(int index) {
        if (controller != null) {
            controller.seekLine(index);
        }
    }

    /**
     * 开始播放
     */
    @Override
    public void onSpeakBegin() {
        // Earlier line data is cleared first, so a line index outside the controller's list leaves
        // speakingIndex at -1 and currentText null.
        resetState();
        if (controller != null) {
            int lineIndex = controller.getLineIndex();
            if (lineIndex >= 0) {
                List<String> lines = controller.getLines();
                // Both bounds are checked: a null list or an index past its end records nothing.
                if (lines != null && lineIndex < lines.size()) {
                    speakingIndex = lineIndex;
                    currentText = lines.get(speakingIndex);
                }
            }
        }
    }

    /**
     * 缓冲进度
     */
    @Override
    public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

    }

    /**
     * 播放进度
     */
    @Override
    public void onSpeakProgress(int percent, int beginPos, int endPos) {
    }

    /**
     * 暂停播放
     */
    @Override
    public void onSpeakPaused() {
        // A synthesizer pause event is passed to the current controller's pause.
        pause();
    }

    /**
     * 恢复播放
     */
    @Override
    public void onSpeakResumed() {
        resume();
    }

    /**
     * 会话事件回调
     */
    @Override
    public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

    }

    private void resetState() {
        speakingIndex = -1;
        pendingIndex = -1;
        currentText = null;
    }

    /**
     * 播放完成
     *
     * @param error 为空表示播放完成
     */
    @Override
    public void onCompleted(SpeechError error) {
        // A null error means the segment finished normally. Any error is reported as a failed
        // segment, and line state is cleared afterwards in both cases.
        if (error == null) {
            onSegmentFinished(false);
        } else {
            onSegmentFinished(true);
        }
        resetState();
    }
}
