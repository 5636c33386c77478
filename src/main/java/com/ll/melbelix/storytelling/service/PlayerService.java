/*
 * Background service that owns the playback state and keeps it in the foreground. Clients bind and
 * drive playback through PlayerBinder. Its methods forward to a TtsSpeechListener created lazily
 * by the first loadChapter, and do nothing before that. onStartCommand promotes the service to
 * foreground with a notification, which setListener then pairs with the client's listener.
 * onCreate and onDestroy stop and restart ActiveService around the service's lifetime.
 */
package com.ll.melbelix.storytelling.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ll.melbelix.active.ActiveService;
import com.ll.melbelix.model.bean.BookChapterBean;
import com.ll.melbelix.storytelling.notification.PlayerNotification;
import com.ll.melbelix.storytelling.service.speed.Speed;
import com.ll.melbelix.storytelling.service.tone.Tone;
import com.ll.melbelix.utils.PrefsHelper;

import java.util.List;

/**
 * 播放后台服务
 * 主要控制整个播放过程的前后台控制
 */

public class PlayerService extends Service {
    private PlayerNotification notification;

    /*自定义binder*/
    private PlayerBinder binder = new PlayerBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        ActiveService.stopService(this);
    }


    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Created once and reused across start commands; whether it exists decides if setListener
        // wraps the listener.
        if (notification == null) {
            notification = new PlayerNotification();
        }
        try {
            // A failure to enter the foreground is swallowed, and the service keeps running
            // without it.
            startForeground(PlayerNotification.NOTIFICATION_ID, notification.build());
        } catch (Exception ignore) {
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        if (notification != null) {
            notification.cancel();
        }
        // Releases the playback state, which exists only if a chapter was ever loaded.
        if (state != null) {
            state.release();
        }

        super.onDestroy();

        ActiveService.startService(this);
    }

    /**
     * Fans out state and chapter changes to both callbacks, while isPlaying and onSpeechProgress
     * go only to the first one, the client listener.
     */
    private static class CompositeCallback implements PlaybackCallback {
        PlaybackCallback first;
        PlaybackCallback second;

        CompositeCallback(PlaybackCallback first, PlaybackCallback second) {
            this.first = first;
            this.second = second;
        }

        @Override
        public void onStateChanged(int state, List<BookChapterBean> chapters, int index, int lines) {
            first.onStateChanged(state, chapters, index, lines);
            second.onStateChanged(state, chapters, index, lines);
        }

        @Override
        public void onChapterChanged(int line) {
            first.onChapterChanged(line);
            second.onChapterChanged(line);
        }

        @Override
        public boolean isPlaying() {
            return first.isPlaying();
        }

        @Override
        public void onSpeechProgress(int state, int total, int line, int index, String text) {
            first.onSpeechProgress(state, total, line, index, text);
        }
    }

    /**
     * 播放状态监听
     */
    public interface PlaybackCallback {
        void onStateChanged(int state, List<BookChapterBean> chapters, int index, int lines);

        void onChapterChanged(int line);

        boolean isPlaying();

        void onSpeechProgress(int error, int total, int progress, int index, String text);
    }

    /**
     * Holds the composite built by setListener, or null after release clears it.
     */
    private PlaybackCallback listener;

    /**
     * 自定义的Binder对象，
     */
    public class PlayerBinder extends Binder {
        /**
         * Pairs the caller's listener with the notification, when one exists, so both receive
         * state changes; replaces any earlier listener.
         */
        public void setListener(PlaybackCallback listener) {
            // Call this after onStartCommand has built the notification, otherwise the
            // notification gets no updates.
            PlayerService.this.listener = notification == null
                    ? listener : new CompositeCallback(listener, notification);
        }

        public void reportState() {
            if (state != null) {
                state.reportState();
            }
        }

        public void reload() {
            if (state != null) {
                state.reload();
            }
        }

        public void loadChapter(int chapterIndex, String bookSource, List<BookChapterBean> chapters) {
            if (state == null) {
                // The new state keeps the listener held at this moment; a later setListener does
                // not reach an existing state.
                state = new TtsSpeechListener(listener);
            }
            state.loadChapter(chapterIndex, bookSource, chapters);
        }

        public void resume() {
            if (state != null) {
                state.resume();
            }
        }

        public void pause() {
            if (state != null) {
                state.pause();
            }
        }

        /**
         * The state object is kept, so a later loadChapter reuses it rather than creating one with
         * the new listener.
         */
        public void release() {
            if (state != null) {
                state.release();
            }
            if (listener != null) {
                listener = null;
            }
        }

        public void playNext() {
            if (state != null) {
                state.playNext();
            }
        }

        public void playPrevious() {
            if (state != null) {
                state.playPrevious();
            }
        }

        public void jumpToChapter(int chapterIndex) {
            if (state != null) {
                state.jumpToChapter(chapterIndex);
            }
        }

        public void seekLine(int lineIndex) {
            if (state != null) {
                state.skipTo(lineIndex);
            }
        }

        public void setSpeed(Speed speed) {
            if (state != null) {
                state.setSpeed(speed);
            }
        }

        /**
         * Reads the same preference PlayingState uses, defaulting to "50" when unset.
         */
        public Speed getSpeed() {
            String s = PrefsHelper.getInstance().getString2("storytelling_speed");
            return Speed.getEnum(TextUtils.isEmpty(s) ? "50" : s);
        }

        public void setTone(Tone tone) {
            if (state != null) {
                state.setTone(tone);
            }
        }

        public Tone getTone() {
            String s = PrefsHelper.getInstance().getString2("storytelling_tone");
            // Defaults to "xiaoyan", whereas PlayingState picks a different voice when unset and
            // online.
            return Tone.getEnum(TextUtils.isEmpty(s) ? "xiaoyan" : s);
        }

    }


    /**
     * Created by the first loadChapter and kept until the service is destroyed; release does not
     * clear it.
     */
    private TtsSpeechListener state;

}
