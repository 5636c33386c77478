/*
 * Declares a video player: data sources (URI with or without headers, file descriptor, path
 * string, MediaDataSource or resource), output through setSurface or setDisplay, and preparation,
 * playback, reset and release. Queries cover size, position, duration, buffering and tracks. Each
 * nested listener interface receives the MediaPlayerApi that raised the event, so one listener
 * object can serve several players. The constants give codes to compare against event arguments.
 */
package com.ll.melbelix.widget.media;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaDataSource;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

public interface MediaPlayerApi {

    /**
     * Codes group by prefix: INFO_ values in 700–902 and 10001–10002, negative error codes, and
     * small STATE_ and error values. STATE_ERROR_UNKNOWN and STATE_IDLE both equal 1, so one int
     * cannot tell them apart and a switch cannot list both as cases.
     */
    int STATE_ERROR_UNKNOWN = 1;
    int STATE_ERROR_NOT_FOUND = 2;
    int STATE_ERROR_RESERVED = 3;
    int INFO_VIDEO_TRACK_LAGGING = 700;
    int INFO_BUFFERING_START = 701;
    int INFO_BUFFERING_END = 702;
    int INFO_NETWORK_BANDWIDTH = 703;
    int INFO_BAD_INTERLEAVING = 800;
    int INFO_NOT_SEEKABLE = 801;
    int INFO_METADATA_UPDATE = 802;
    int INFO_UNSUPPORTED_SUBTITLE = 900;
    int INFO_SUBTITLE_TIMED_OUT = 901;
    int INFO_VIDEO_ROTATION_CHANGED = 10001;
    int INFO_AUDIO_RENDERING_START = 10002;
    int STATE_IDLE = 1;
    int SERVER_DIED = 100;
    int MALFORMED = 200;
    int IO_ERROR = -1004;
    int ERROR_MALFORMED_CODE = -1007;
    int ERROR_UNSUPPORTED = -1010;
    int ERROR_TIMED_OUT = -110;
    int INFO_AUDIO_FLUSH = 902;

    void setVolume(float leftVolume, float rightVolume);

    /**
     * Takes a long while getCurrentPosition and getDuration return int; an int widens to long
     * implicitly, but the reverse needs a cast.
     */
    void seekTo(long msec) throws IllegalStateException;

    @Deprecated
    void setResource(Context context, int resId);

    void setDataSource(Context context, Uri uri)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * TargetApi(14) only silences lint for API 14 calls, so callers on older platforms still need
     * their own version check.
     */
    @TargetApi(14)
    void setDataSourceWithHeaders(Context context, Uri uri, Map<String, String> headers)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    /**
     * MediaDataSource exists only from API 23, so any call path reaching this overload needs that
     * level.
     */
    void setDataSource(MediaDataSource handler);

    /**
     * setSurface and setDisplay are two ways to give an output, matching the nullable Surface and
     * SurfaceHolder a RenderHolder can expose.
     */
    void setSurface(Surface peekSurface);

    void setDisplay(SurfaceHolder peckSurfaceHolder);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener mediaPlayerListenerHolder);

    void setOnCompletionListener(OnCompletionListener mediaPlayerListenerHolder);

    void setOnInfoListener(OnInfoListener mediaPlayerListenerHolder);

    void setOnErrorListener(OnErrorListener mediaPlayerListenerHolder);

    void setOnSeekCompleteListener(OnSeekCompleteListener mediaPlayerListenerHolder);

    void setOnPreparedListener(OnPreparedListener mediaPlayerListenerHolder);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener mediaPlayerListenerHolder);

    void setDataSource(FileDescriptor fd) throws IOException, IllegalArgumentException, IllegalStateException;

    void setDataSource(String dataSource) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    void setLooping(boolean isLooping);

    void setAudioStreamType(int audioManagerStreamMusic);

    void setScreenOnWhilePlaying(boolean screenOn);

    @Deprecated
    void setWakeMode(boolean wakeMode);

    @Deprecated
    void setAudioFocusRequest(boolean focusGain);

    String getDataSource();

    void prepareAsync() throws IllegalStateException;

    void prepare() throws IllegalStateException;

    void start() throws IllegalStateException;

    void stop() throws IllegalStateException;

    int getVideoWidth();

    int getVideoHeight();

    int getCurrentPosition();

    int getDuration();

    boolean isPlaying();

    long getBufferedPosition();

    long getBufferedBytes();

    void reset();

    void release();

    boolean isLooping();

    /**
     * Returns the platform MediaPlayer.TrackInfo type, which ties implementations to
     * android.media.
     */
    MediaPlayer.TrackInfo[] getTrackInfo();

    int getAudioSessionId();

    @Deprecated
    boolean isPlayable();

    /**
     * The boolean result lets a listener signal whether it consumed the info event;
     * OnErrorListener has the same shape.
     */
    public interface OnInfoListener {
        boolean onInfo(MediaPlayerApi mp, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(MediaPlayerApi mp);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayerApi mp);
    }

    interface OnPreparedListener {
        void onPrepared(MediaPlayerApi mp);
    }

    /**
     * sarNum and sarDen are the same pair that AspectRatioMeasurer and RenderViewApi accept
     * through setVideoSampleAspectRatio.
     */
    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(MediaPlayerApi mp, int width, int height,
                                int sarNum, int sarDen);
    }

    interface OnErrorListener {
        boolean onError(MediaPlayerApi mp, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayerApi mp, int percent);
    }
}
