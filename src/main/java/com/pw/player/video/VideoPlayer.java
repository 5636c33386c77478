/*
 * Wraps an Android MediaPlayer and reports playback events to a PlayerListener, registering itself
 * as the player's completion, error, prepared, size and buffering listener. Preparation runs
 * either asynchronously against a display (prepare, applyDisplay) or synchronously on a background
 * thread (prepareInBackground). onPrepared then starts, seeks or reports readiness, depending on
 * the startWhenPrepared and surfaceAttached flags that those calls and pause set. While playing, a
 * Timer task polls the position every 20 ms and turns it into first-frame, percent and completion
 * events, so those events arrive on the Timer thread. pause saves the position that a later
 * onPrepared seeks back to.
 */
package com.pw.player.video;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;
import com.pw.bu.util.ThreadUtils;

import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener,
        PlayerControl {
    private static final String TAG = "";
    private MediaPlayer mediaPlayer;
    private int videoWidth;
    private int videoHeight;
    /**
     * Set once onPrepared reports readiness without a surface; after that, prepareInBackground
     * skips its reset and prepare.
     */
    private boolean prepareOnly = false;
    private PlayerListener listener;
    private ProgressTask progressTask;
    /**
     * Set when the timer reports completion, so onComplete fires once; nothing in this class
     * clears it.
     */
    private boolean completed;
    /**
     * Highest percent already reported; starting at -1 lets the first report of 0 through.
     */
    private int lastProgress = -1;
    /**
     * Read and written by the timer task; marks that onFirstFrame has already fired.
     */
    private volatile boolean started = false;
    private String dataSource;
    /**
     * Set by applyDisplay; makes an onPrepared without startWhenPrepared seek to savedPosition
     * instead of reporting ready.
     */
    private boolean surfaceAttached = false;
    private Timer timer;
    private VideoView.VideoSizeListener sizeListener;
    /**
     * Together with startWhenPrepared, gates resume so it only restarts playback after pause.
     */
    private boolean paused = false;
    /**
     * When true, onPrepared seeks to savedPosition and starts; prepare and resume set it, pause
     * clears it.
     */
    private boolean startWhenPrepared = false;
    /**
     * Milliseconds captured by pause and onCompletion, used as the seek target in onPrepared.
     */
    private int savedPosition;

    /**
     * The only place a MediaPlayer is created, so once release has run this instance cannot play
     * again.
     */
    public VideoPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setScreenOnWhilePlaying(true);
        mediaPlayer.setOnBufferingUpdateListener(this);
    }

    /**
     * Reports only strictly increasing percentages, so a repeated or backward poll (45 after 45,
     * or 44 after 45) is dropped; lastProgress is never reset here, so nothing is reported after
     * 100.
     */
    private void updateProgress(int progress) {
        if (progress <= lastProgress) {
            return;
        }
        lastProgress = progress;
        getListener().onProgressChanged(progress);
    }

    /**
     * Substitutes a no-op listener when none is set or after release, so every callback site can
     * call it without a null check.
     */
    private PlayerListener getListener() {
        if (listener == null) {
            listener = new VideoView.EmptyPlayerListener();
        }
        return listener;
    }

    /**
     * Cancels any previous timer first so only one polling task runs; the new ProgressTask
     * captures the duration at this moment, runs at once and then every 20 ms.
     */
    private void startTimer() {
        stopTimer();
        timer = new Timer();
        progressTask = new ProgressTask();
        Logger.d(TAG, StringDecoder.decode("") + mediaPlayer.getDuration());
        timer.scheduleAtFixedRate(progressTask, 0, 20);
    }

    /**
     * Also called from inside the task on completion; Timer.cancel lets the running tick finish.
     */
    private void stopTimer() {
        try {
            if (timer != null) {
                timer.cancel();
            }
            if (progressTask != null) {
                progressTask.cancel();
            }
        } catch (Throwable e) {
            Logger.e(e.getMessage());
        }
    }

    /**
     * Zero until onPrepared stores the size; VideoView's layout then falls back to the screen
     * size.
     */
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public PlayerControl setOrientation(int orientation) {
        return this;
    }

    @Override
    public PlayerControl setPlayerListener(PlayerListener listener) {
        return registerListener(listener);
    }

    @Override
    public PlayerControl setStateListener(PlayerCallback callback) {
        return this;
    }

    @Override
    public PlayerControl setDataSource(String url) {
        return assignDataSource(url);
    }

    @Override
    public PlayerControl setSoundEnabled(boolean enable) {
        return applySound(enable);
    }

    /**
     * Asynchronous path used once a surface exists: it flags the player to seek and start in
     * onPrepared.
     */
    @Override
    public void prepare(SurfaceHolder holder) {
        Logger.d(TAG, StringDecoder.decode(""));
        // Set before the data source check, so it stays set even when the call returns early.
        startWhenPrepared = true;
        try {
            if (TextUtils.isEmpty(dataSource)) {
                getListener().onError(StringDecoder.decode(""));
                return;
            }
            // While playing, the call only sets the flag, because reset would discard the running
            // playback.
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(dataSource);
                mediaPlayer.setDisplay(holder);
                mediaPlayer.prepareAsync();
            }
        } catch (Throwable e) {
            // Failures here are only logged; the listener is not told.
            Logger.d(TAG, StringDecoder.decode("") + e.getMessage());
        }
    }

    @Override
    public PlayerControl prepareSync() {
        return prepareInBackground();
    }

    @Override
    public PlayerControl setBaseWidth(int baseWidth) {
        return setWidthValue(baseWidth);
    }

    /**
     * Only swaps the output surface; unlike applyDisplay, it neither resets nor re-prepares.
     */
    @Override
    public PlayerControl setDisplay(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
        return this;
    }

    @Override
    public PlayerControl setBaseHeight(int baseHeight) {
        return setHeightValue(baseHeight);
    }

    /**
     * Notifies onStart before MediaPlayer.start, then begins position polling.
     */
    @Override
    public void start() {
        Logger.d(TAG, StringDecoder.decode("") + System.currentTimeMillis());
        getListener().onStart();
        mediaPlayer.start();
        startTimer();
    }

    /**
     * Acts only after pause, which sets paused and clears startWhenPrepared; a second call, or one
     * after prepare, does nothing. Playback continues from the paused MediaPlayer's own position
     * rather than seeking to savedPosition.
     */
    @Override
    public void resume() {
        Logger.d(TAG, StringDecoder.decode(""));
        if (paused && !startWhenPrepared) {
            paused = false;
            // Setting this back makes a later re-prepare start playback again.
            startWhenPrepared = true;
            mediaPlayer.start();
            startTimer();
        }
    }

    /**
     * The flags change even when nothing is playing, so a pending prepareAsync will not
     * auto-start; onPrepared then seeks or reports ready instead.
     */
    @Override
    public void pause() {
        paused = true;
        startWhenPrepared = false;
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                stopTimer();
                // Captured before pausing so that a re-prepare after the surface is lost can seek
                // back here.
                savedPosition = mediaPlayer.getCurrentPosition();
                mediaPlayer.pause();
            }
        } catch (Throwable e) {
            Logger.d(TAG, StringDecoder.decode("") + e.toString());
        }
    }

    /**
     * Afterwards mediaPlayer is null; isPlaying and pause check for that, and getListener falls
     * back to a no-op listener.
     */
    @Override
    public void release() {
        try {
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                // A tick already running may still touch the nulled player; the task's catch
                // absorbs the resulting exception.
                stopTimer();
                timer = null;
                progressTask = null;
                listener = null;
            }
        } catch (Throwable e) {
            Logger.d(TAG, StringDecoder.decode("") + e.toString());
        }
    }

    /**
     * Returns false after release, or when MediaPlayer throws in its current state.
     */
    @Override
    public boolean isPlaying() {
        boolean result = false;
        try {
            if (mediaPlayer != null) {
                result = mediaPlayer.isPlaying();
            }
        } catch (Throwable e) {
            Logger.d(TAG, StringDecoder.decode("") + e.toString());
        }
        return result;
    }

    @Override
    public int getCurrentPosition() {
        return mediaPlayer.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Replaces any existing listener; null means callbacks go to a no-op listener.
     */
    public VideoPlayer registerListener(PlayerListener listener) {
        this.listener = listener;
        return this;
    }

    public VideoPlayer assignDataSource(String dataSource) {
        this.dataSource = dataSource;
        return this;
    }

    /**
     * Runs a synchronous MediaPlayer.prepare without a display on a ThreadUtils background thread,
     * and reports its errors through ThreadUtils.runOnMain. An empty data source is reported at
     * once on the calling thread.
     */
    public VideoPlayer prepareInBackground() {
        try {
            if (TextUtils.isEmpty(dataSource)) {
                getListener().onError(StringDecoder.decode(""));
                return this;
            }
            ThreadUtils.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Skipped once onPrepared has marked the player ready, so a repeat call
                        // does not reset an already prepared player.
                        if (!prepareOnly) {
                            mediaPlayer.reset();
                            mediaPlayer.setDataSource(dataSource);
                            mediaPlayer.prepare();
                            Logger.d(TAG, StringDecoder.decode("") + dataSource);
                        }
                    } catch (final Throwable throwable) {
                        ThreadUtils.runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                getListener().onError(throwable.getMessage());
                            }
                        });
                        Logger.d(TAG, StringDecoder.decode("") + throwable.toString());
                    }
                }
            }, 0);
        } catch (Exception e) {
            // Covers failures in handing the job to the background thread; these are reported
            // directly on the calling thread.
            getListener().onError(e.getMessage());
            Logger.d(TAG, StringDecoder.decode("") + e.toString());
        }
        return this;
    }

    /**
     * Mutes by setting both channels to 0 and restores full volume with 1.
     */
    public VideoPlayer applySound(boolean enabled) {
        try {
            if (enabled) {
                mediaPlayer.setVolume(1, 1);
            } else {
                mediaPlayer.setVolume(0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer player, int i) {

    }

    /**
     * Records the end position and seeks to it; the listener's onComplete comes from the timer
     * task, not from here.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        Logger.d(TAG, StringDecoder.decode(""));
        savedPosition = mediaPlayer.getCurrentPosition();
        mediaPlayer.seekTo(savedPosition);
    }

    /**
     * Passes the two error codes i and j to the listener as a formatted message and swallows any
     * listener exception. Returning false makes MediaPlayer call onCompletion next, per the
     * Android MediaPlayer contract.
     */
    @Override
    public boolean onError(MediaPlayer player, int i, int j) {
        Logger.d(TAG, StringDecoder.decode(""));
        try {
            getListener().onError(String.format(StringDecoder.decode(""), i, j));
        } catch (Throwable e) {
        }
        return false;
    }

    /**
     * Stores the video size for VideoView's layout, then picks one of three outcomes. If
     * startWhenPrepared is set, it seeks to savedPosition, starts and polls. Otherwise, a surface
     * attached through applyDisplay only seeks and leaves playback paused. Otherwise, the player
     * is marked ready for a later start.
     */
    @Override
    public void onPrepared(MediaPlayer player) {
        Logger.d(TAG, StringDecoder.decode(""));
        // Ignores a callback that arrives after release.
        if (mediaPlayer == null) {
            return;
        }
        videoWidth = player.getVideoWidth();
        videoHeight = player.getVideoHeight();
        Logger.d(TAG, videoWidth + StringDecoder.decode("") + videoHeight);
        if (startWhenPrepared) {
            mediaPlayer.seekTo(savedPosition);
            mediaPlayer.start();
            startTimer();
            getListener().onPlayStarted();
        } else if (surfaceAttached) {
            mediaPlayer.seekTo(savedPosition);
        } else {
            prepareOnly = true;
            getListener().onReady();
        }
    }

    /**
     * Forwards to the size listener only when one is set.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer player, int i1, int i2) {
        Logger.d(TAG, StringDecoder.decode(""));
        if (sizeListener != null) {
            sizeListener.onVideoSizeChanged(player, i1, i2);
        }
    }

    /**
     * Re-prepares asynchronously against a new surface unless already playing. Because it also
     * sets surfaceAttached, onPrepared seeks to savedPosition without starting unless
     * startWhenPrepared is still set.
     */
    public void applyDisplay(SurfaceHolder holder) {
        try {
            Logger.d(TAG, StringDecoder.decode(""));
            surfaceAttached = true;
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(dataSource);
                mediaPlayer.setDisplay(holder);
                mediaPlayer.prepareAsync();
            }
        } catch (Throwable e) {
            Logger.d(TAG, StringDecoder.decode("") + e.toString());
        }
    }

    public VideoPlayer setWidthValue(int width) {
        return this;
    }

    public VideoPlayer setHeightValue(int height) {
        return this;
    }

    /**
     * Runs on the Timer thread; each tick reads the position, emits onPositionChanged, and turns
     * the position into first-frame, percent and completion events.
     */
    private class ProgressTask extends TimerTask {
        /**
         * Captured when startTimer creates the task, so a later change in duration is not seen.
         */
        int duration = mediaPlayer.getDuration();

        public void run() {
            // The catch around the whole tick keeps an exception from ending the Timer's thread,
            // and with it all later ticks. It also drops a tick when a duration of 0 makes the
            // percent division throw.
            try {
                int currentPosition = mediaPlayer.getCurrentPosition();
                // Skips ticks whose position is negative or past the captured duration.
                if (currentPosition < 0 || currentPosition > duration) {
                    return;
                }
                getListener().onPositionChanged(currentPosition);
                // The first positive position fires onFirstFrame and reports 0 percent, and that
                // tick ends there; started is never cleared, so this happens once per instance.
                if (currentPosition > 0 && !started) {
                    getListener().onFirstFrame();
                    started = true;
                    Logger.d(TAG, StringDecoder.decode(""));
                    updateProgress(0);
                    return;
                }
                // Integer percent: position 4500 of duration 10000 gives 45.
                int time = currentPosition * 100 / duration;
                int playedTimeBySecond = currentPosition / 1000;
                int totalTimeBySecond = duration / 1000;
                // Completion fires when one whole second remains. For a 10500 ms clip the total is
                // 10, so any position from 9000 to 9999 ms gives 9 + 1 == 10, sends 100 and stops
                // polling. Clips under 1000 ms have a total of 0 and never match.
                if (playedTimeBySecond + 1 == totalTimeBySecond && !completed) {
                    Logger.d(TAG, StringDecoder.decode(""));
                    completed = true;
                    updateProgress(100);
                    stopTimer();
                    getListener().onComplete();
                } else {
                    updateProgress(time);
                }
            } catch (Exception ignored) {
            }
        }
    }
}
