/*
 * Plays one video path with MediaPlayer on a TextureView's surface and sizes the picture to the
 * video's aspect ratio. Opening and stopping run on a one-thread executor. The player's callbacks
 * come back on the main thread. Shared fields are guarded by the instance lock. currentState
 * tracks what the player has reached and targetState tracks what the caller last asked for, so a
 * start() that arrives early is replayed once preparation ends. Each callback first checks that
 * its player is still the current one, so events from a released player are dropped.
 */
package com.ll.melbelix.widget.media;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Frame around a TextureView (which can show no background of its own) that plays one video path
 * with android.media.MediaPlayer. openVideo() and
 * stopPlayback() are meant to run on getPlayerExecutor(); start() before the player is prepared
 * is remembered and playback begins once it is. The listeners get the MediaPlayerApi callbacks
 * with a null player (there is no MediaPlayerApi wrapper over MediaPlayer).
 */
public class VideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    /**
     * Any state from PREPARED to PLAYBACK_COMPLETED lets the player be driven; ERROR, IDLE and
     * PREPARING do not.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_PLAYBACK_COMPLETED = 5;

    /**
     * With no core threads, one thread at most and an unbounded queue, tasks run one after another
     * in the order queued. The thread ends as soon as the queue is empty, and as a daemon it does
     * not keep the process alive.
     */
    private final Executor playerExecutor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<>(), runnable -> {
        Thread thread = new Thread(runnable, "VideoView-player");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Holds the video size reported by the player and turns it into the picture size used in
     * onMeasure.
     */
    private final AspectRatioMeasurer measurer = new AspectRatioMeasurer(this);
    private final TextureView textureView;

    private String videoPath;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * These are volatile because callbacks on the main thread read them outside the lock.
     */
    private volatile int currentState = STATE_IDLE;
    private volatile int targetState = STATE_IDLE;
    /**
     * The buffering listener writes this without taking the lock.
     */
    private volatile int bufferPercentage;

    private MediaPlayerApi.OnCompletionListener onCompletionListener;
    private MediaPlayerApi.OnErrorListener onErrorListener;
    private MediaPlayerApi.OnPreparedListener onPreparedListener;
    private MediaPlayerApi.OnInfoListener onInfoListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /**
     * Single thread on which the owner queues openVideo() and stopPlayback(), so they run in order.
     */
    public Executor getPlayerExecutor() {
        return playerExecutor;
    }

    public void setVideoPath(String path) {
        videoPath = path;
    }

    /**
     * Releases any current player and prepares a new one for the path set last. Callbacks of the
     * new player arrive on the main thread (the executor thread has no Looper).
     */
    public synchronized void openVideo() {
        // Passing false keeps targetState, so a start() made before this open still takes effect
        // after preparation.
        release(false);
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        // It is stored before prepareAsync so that the first callbacks already match mediaPlayer.
        mediaPlayer = player;
        bufferPercentage = 0;
        try {
            player.setOnPreparedListener(this::handlePrepared);
            player.setOnCompletionListener(this::handleCompletion);
            player.setOnErrorListener(this::handleError);
            player.setOnInfoListener(this::handleInfo);
            player.setOnBufferingUpdateListener((mp, percent) -> bufferPercentage = percent);
            player.setOnVideoSizeChangedListener(this::handleVideoSizeChanged);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            player.setDataSource(videoPath);
            // If the surface does not exist yet, onSurfaceTextureAvailable attaches it later.
            if (surface != null) {
                player.setSurface(surface);
            }
            player.prepareAsync();
            // This runs while the lock is held, so handlePrepared cannot set PREPARED before this
            // line.
            currentState = STATE_PREPARING;
        } catch (Exception e) {
            // On any failure the player is dropped and both states become ERROR. The error is
            // posted so the listener hears it on the main thread, as with player errors.
            player.release();
            mediaPlayer = null;
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            post(this::notifyOpenFailed);
        }
    }

    private void notifyOpenFailed() {
        if (onErrorListener != null) {
            onErrorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void handlePrepared(MediaPlayer mp) {
        int width;
        int height;
        synchronized (this) {
            // Drops callbacks from a player that openVideo or release has replaced.
            if (mp != mediaPlayer) {
                return;
            }
            currentState = STATE_PREPARED;
            width = mp.getVideoWidth();
            height = mp.getVideoHeight();
        }
        // The view and listener work is done after the lock is released.
        measurer.setVideoSize(width, height);
        requestLayout();
        if (onPreparedListener != null) {
            onPreparedListener.onPrepared(null);
        }
        // Replays a start() that was called during preparation.
        if (targetState == STATE_PLAYING) {
            start();
        }
    }

    private void handleCompletion(MediaPlayer mp) {
        synchronized (this) {
            if (mp != mediaPlayer) {
                return;
            }
            currentState = STATE_PLAYBACK_COMPLETED;
            targetState = STATE_PLAYBACK_COMPLETED;
        }
        if (onCompletionListener != null) {
            onCompletionListener.onCompletion(null);
        }
    }

    private boolean handleError(MediaPlayer mp, int what, int extra) {
        synchronized (this) {
            if (mp != mediaPlayer) {
                // For MediaPlayer, returning true marks the error as handled, so no completion
                // callback follows it.
                return true;
            }
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
        }
        if (onErrorListener != null) {
            return onErrorListener.onError(null, what, extra);
        }
        return true;
    }

    private boolean handleInfo(MediaPlayer mp, int what, int extra) {
        if (onInfoListener != null && mp == mediaPlayer) {
            return onInfoListener.onInfo(null, what, extra);
        }
        return true;
    }

    private void handleVideoSizeChanged(MediaPlayer mp, int width, int height) {
        measurer.setVideoSize(width, height);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The frame fills its space; the picture inside keeps the video's aspect ratio.
        measurer.doMeasure(widthMeasureSpec, heightMeasureSpec);
        // The TextureView gets exactly the measurer's size, while the frame itself takes the size
        // the parent's spec allows; the child's gravity centres the picture.
        textureView.measure(MeasureSpec.makeMeasureSpec(measurer.getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(measurer.getMeasuredHeight(), MeasureSpec.EXACTLY));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    private boolean isInPlaybackState() {
        return mediaPlayer != null && currentState != STATE_ERROR && currentState != STATE_IDLE
                && currentState != STATE_PREPARING;
    }

    /**
     * Before preparation this only records the wish; handlePrepared calls start() again.
     */
    public synchronized void start() {
        if (isInPlaybackState()) {
            mediaPlayer.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    /**
     * This does nothing to the player unless it is actually playing, but targetState still becomes
     * PAUSED, which cancels a start() still waiting on preparation.
     */
    public synchronized void pause() {
        if (isInPlaybackState() && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    public synchronized void stopPlayback() {
        if (mediaPlayer != null) {
            try {
                // stop() throws IllegalStateException in states where it is not allowed; release
                // still runs after it.
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // not started or already stopped
            }
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    /**
     * Releases the player; with clearTargetState a pending start() is dropped as well.
     */
    public synchronized void release(boolean clearTargetState) {
        if (mediaPlayer != null) {
            // Release the player after resetting it.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
            currentState = STATE_IDLE;
        }
        if (clearTargetState) {
            targetState = STATE_IDLE;
        }
    }

    public synchronized boolean isPlaying() {
        return isInPlaybackState() && mediaPlayer.isPlaying();
    }

    public synchronized int getDuration() {
        // Returns -1 when no duration is known, for example while the video is preparing.
        return isInPlaybackState() ? mediaPlayer.getDuration() : -1;
    }

    public synchronized int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public synchronized void seekTo(int msec) {
        if (isInPlaybackState()) {
            mediaPlayer.seekTo(msec);
        }
    }

    public int getBufferPercentage() {
        // Without a player this returns 0 rather than the last value from a released player.
        return mediaPlayer != null ? bufferPercentage : 0;
    }

    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }

    public synchronized int getAudioSessionId() {
        return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
    }

    public void setOnCompletionListener(MediaPlayerApi.OnCompletionListener l) {
        onCompletionListener = l;
    }

    public void setOnErrorListener(MediaPlayerApi.OnErrorListener l) {
        onErrorListener = l;
    }

    public void setOnPreparedListener(MediaPlayerApi.OnPreparedListener l) {
        onPreparedListener = l;
    }

    public void setOnInfoListener(MediaPlayerApi.OnInfoListener l) {
        onInfoListener = l;
    }

    @Override
    public synchronized void onSurfaceTextureAvailable(SurfaceTexture st, int width, int height) {
        // The new surface is attached to a player that was opened before the texture existed.
        surface = new Surface(st);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int width, int height) {
    }

    @Override
    public synchronized boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }
}
