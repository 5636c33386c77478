/*
 * A FrameLayout that hosts one SurfaceView, sizes it to fit the screen from the video's
 * dimensions, and forwards every PlayerControl call to a wrapped player, which is a VideoPlayer by
 * default. It registers itself as that player's PlayerListener and relays each event to its own
 * listener, falling back to a no-op one. Pause and resume follow the surface lifecycle:
 * SurfaceCallback starts playback on the first surface, pauses and marks the surface lost when it
 * is destroyed, and on re-creation either resumes or re-prepares. attachPlayer or clearPlayer has
 * to run before init, which reads the surface view; the layout and surface-restore code cast the
 * player to VideoPlayer.
 */
package com.pw.player.video;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;

public class VideoView extends FrameLayout implements PlayerControl, PlayerListener {
    private static final String TAG = "";
    private PlayerControl player;
    private SurfaceCallback surfaceCallback;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private Activity activity;
    private boolean soundEnabled = true;
    private int videoWidth;
    private int videoHeight;
    /**
     * Video size used for scaling; setWidthValue and setHeightValue write it, but updateLayout
     * overwrites it from the player on every run.
     */
    private double baseWidth;
    private double baseHeight;
    /**
     * Set by pause and cleared by resume: it marks a pause that resume has not yet undone.
     */
    private boolean started;
    /**
     * True between resume and the next pause; surfaceCreated uses it to tell a return after resume
     * from a surface restored while still paused.
     */
    private boolean resumed;
    /**
     * Set when the surface is destroyed; cleared only when the player reports onPlayStarted after
     * a re-prepare.
     */
    private boolean surfaceLost;
    private PlayerCallback stateListener;
    private PlayerListener playerListener;
    private Context appContext;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Holds the application context, which setupSurface uses to create the SurfaceView.
     */
    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        appContext = context.getApplicationContext();
    }

    /**
     * Before KitKat it uses the resource display metrics; from KitKat on it uses getRealMetrics,
     * which includes system decoration such as the navigation bar.
     */
    private int getScreenHeight(Activity activity) {
        int screenHeight = 0;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            @SuppressWarnings("ConstantConditions") final Resources resources = activity.getApplication().getResources();
            final DisplayMetrics dm = resources.getDisplayMetrics();
            screenHeight = dm.heightPixels;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            screenHeight = dm.heightPixels;
        }
        return screenHeight;
    }

    /**
     * Detaches each view from its parent, empties view groups and drops drawing caches. Null
     * entries are skipped, and a failure on one view is logged without stopping the rest.
     */
    private void removeViews(View... views) {
        if (views == null || views.length == 0) {
            return;
        }
        for (View view : views) {
            try {
                if (view == null) {
                    continue;
                }

                ViewGroup parent = (ViewGroup) view.getParent();
                if (parent != null) {
                    parent.removeView(view);
                }

                if (view instanceof ViewGroup) {
                    ((ViewGroup) view).removeAllViews();
                }

                view.destroyDrawingCache();
            } catch (Throwable e) {
                Logger.d(TAG, StringDecoder.decode("") + e.getMessage());
            }
        }
    }

    /**
     * Same API-level split as getScreenHeight, applied to the width.
     */
    private int getScreenWidth(Activity activity) {
        int screenWidth;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            @SuppressWarnings("ConstantConditions") final Resources resources = activity.getApplicationContext().getResources();
            final DisplayMetrics dm = resources.getDisplayMetrics();
            screenWidth = dm.widthPixels;
        } else {
            final DisplayMetrics dm = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            screenWidth = dm.widthPixels;
        }
        return screenWidth;
    }

    /**
     * A null player means a new VideoPlayer; either way this view becomes the player's listener,
     * so player events reach the relay methods below.
     */
    private void setPlayer(PlayerControl player) {
        if (player == null) {
            this.player = createPlayer();
        } else {
            this.player = player;
        }
        this.player.setPlayerListener(this);
    }

    private PlayerControl createPlayer() {
        return new VideoPlayer();
    }

    /**
     * Lazily installs a no-op listener, including after release clears it.
     */
    private PlayerListener getPlayerListener() {
        if (playerListener == null) {
            playerListener = new EmptyPlayerListener();
        }
        return playerListener;
    }

    /**
     * Returns unchanged until init supplies an activity. While the video size is still 0 it uses
     * the screen size, which gives scale 1 and a full-screen surface. Otherwise it fits the video
     * inside the screen and keeps its aspect ratio: a 1920x1080 video on a 1080x1920 portrait
     * screen scales by min(0.5625, 1.78) to 1080x607.
     */
    private void updateLayout(int orientation) {
        if (activity == null) {
            return;
        }
        int screenWidth = getScreenWidth(activity);
        int screenHeight = getScreenHeight(activity);
        baseWidth = ((VideoPlayer) player).getVideoWidth();
        baseHeight = ((VideoPlayer) player).getVideoHeight();
        if (baseWidth == 0) {
            baseWidth = screenWidth;
        }
        if (baseHeight == 0) {
            baseHeight = screenHeight;
        }
        Logger.d(TAG, baseWidth + StringDecoder.decode("") + baseHeight);
        // swap screen dimensions for landscape on older devices
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT &&
                (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ||
                        orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
            int temp = screenWidth;
            screenWidth = screenHeight;
            screenHeight = temp;
        }
        float scaleWidth = ((float) screenWidth) / (float) baseWidth;
        float scaleHeight = ((float) screenHeight) / (float) baseHeight;
        float scale = Math.min(scaleWidth, scaleHeight);
        // A tall video in portrait fills the screen instead: on a 1080x2340 screen, a 720x1280
        // video gets width 720*1.5 = 1080 and height 1280*max(1.5, 1.828) = 2340, so it is
        // stretched to the full screen.
        if (baseHeight > baseWidth &&
                (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT)) {
            scale = Math.max(scaleWidth, scaleHeight);
            videoWidth = (int) (baseWidth * scaleWidth);
            videoHeight = (int) (baseHeight * scale);
        } else {
            videoWidth = (int) (baseWidth * scale);
            videoHeight = (int) (baseHeight * scale);
        }
        LayoutParams layoutParams = new LayoutParams(videoWidth, videoHeight);
        layoutParams.gravity = Gravity.CENTER;
        surfaceView.setLayoutParams(layoutParams);
    }

    @Override
    public PlayerControl setOrientation(int orientation) {
        return applyOrientation(orientation);
    }

    @Override
    public PlayerControl setPlayerListener(PlayerListener listener) {
        return registerListener(listener);
    }

    @Override
    public PlayerControl setStateListener(PlayerCallback callback) {
        return registerStateListener(callback);
    }

    @Override
    public PlayerControl setDataSource(String url) {
        return applyDataSource(url);
    }

    @Override
    public PlayerControl setSoundEnabled(boolean enable) {
        return applySoundEnabled(enable);
    }

    /**
     * Creates the surface and registers its callback before wiring the player, so the surface is
     * ready when init adds it.
     */
    public VideoView attachPlayer(PlayerControl player) {
        setupSurface();
        setPlayer(player);
        return this;
    }

    /**
     * Replaces the wrapped player with a new VideoPlayer.
     */
    public VideoView clearPlayer() {
        attachPlayer(null);
        return this;
    }

    /**
     * Adding the surface view lets the system create its surface, and the first surfaceCreated
     * sets the display and starts the player. The layout parameters repeat the size that
     * updateLayout just computed.
     */
    public void init(int orientation, Activity target) {
        activity = target;
        setBackgroundColor(Color.BLACK);
        updateLayout(orientation);
        LayoutParams layoutParams = new LayoutParams(videoWidth, videoHeight);
        layoutParams.gravity = Gravity.CENTER;
        addView(surfaceView, layoutParams);
        onReset();
    }

    @Override
    public void prepare(SurfaceHolder holder) {
        player.prepare(holder);
    }

    @Override
    public PlayerControl prepareSync() {
        return prepareNow();
    }

    @Override
    public PlayerControl setBaseWidth(int baseWidth) {
        return setWidthValue(baseWidth);
    }

    @Override
    public PlayerControl setDisplay(SurfaceHolder holder) {
        return applyDisplay(holder);
    }

    @Override
    public PlayerControl setBaseHeight(int baseHeight) {
        return setHeightValue(baseHeight);
    }

    @Override
    public void start() {
        Logger.d(TAG, StringDecoder.decode(""));
        player.start();
    }

    /**
     * Only the first resume after a pause acts. If the surface was destroyed in the meantime, it
     * only re-registers the surface and leaves the restart to surfaceCreated; otherwise it resumes
     * the player directly. onResumed is sent in both cases.
     */
    @Override
    public void resume() {
        Logger.d(TAG, StringDecoder.decode(""));
        try {
            if (started && !resumed) {
                started = false;
                resumed = true;
                if (surfaceLost) {
                    setupSurface();
                } else {
                    if (stateListener != null) {
                        stateListener.onResume();
                    }
                    player.resume();
                }
                if (stateListener != null) {
                    stateListener.onResumed();
                }
            }
        } catch (Throwable e) {
            Logger.d(TAG, e.getMessage());
        }
    }

    /**
     * Sets the flags that resume checks, notifies the state listener, then pauses the player.
     */
    @Override
    public void pause() {
        Logger.d(TAG, StringDecoder.decode(""));
        try {
            started = true;
            resumed = false;
            if (stateListener != null) {
                stateListener.onPause();
            }
            player.pause();
        } catch (Throwable e) {
            Logger.d(TAG, StringDecoder.decode("") + e.getMessage());
        }
    }

    /**
     * Releases the player and detaches the surface callback so later surface events are not
     * handled. It tells the listener onRelease before dropping it, then removes the surface view
     * from its parent.
     */
    @Override
    public void release() {
        try {
            if (player != null) {
                player.release();
                player = null;
            }
            if (surfaceHolder != null) {
                if (surfaceCallback != null) {
                    surfaceHolder.removeCallback(surfaceCallback);
                    surfaceCallback = null;
                }
                surfaceHolder = null;
            }
            getPlayerListener().onRelease();
            playerListener = null;
            activity = null;
            removeViews(surfaceView);
        } catch (Throwable e) {
            Logger.d(TAG, StringDecoder.decode("") + e.toString());
        }
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return player.getDuration();
    }

    /**
     * Reuses an existing SurfaceView and adds the callback only once, so resume can call this
     * again without registering a second callback. setType is ignored from API 11 on, where
     * buffers are managed automatically.
     */
    private void setupSurface() {
        if (surfaceView == null) {
            surfaceView = new SurfaceView(appContext);
        }
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        if (surfaceCallback == null) {
            surfaceCallback = new SurfaceCallback();
            surfaceHolder.addCallback(surfaceCallback);
        }
    }

    /**
     * This is the downstream listener that receives relayed events; the wrapped player's listener
     * stays this view.
     */
    public VideoView registerListener(PlayerListener listener) {
        this.playerListener = listener;
        return this;
    }

    public VideoView prepareNow() {
        player.prepareSync();
        return this;
    }

    /**
     * The flag is stored, and the setting is forwarded to the current player.
     */
    public VideoView applySoundEnabled(boolean enable) {
        this.soundEnabled = enable;
        player.setSoundEnabled(enable);
        return this;
    }

    public VideoView applyDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
        return this;
    }

    public VideoView applyDataSource(String dataSource) {
        player.setDataSource(dataSource);
        return this;
    }

    /**
     * Recomputes the surface size for the given ActivityInfo orientation and requests a new layout
     * pass.
     */
    public VideoView applyOrientation(int orientation) {
        updateLayout(orientation);
        requestLayout();
        return this;
    }

    /**
     * updateLayout replaces this with the player's video width on its next run.
     */
    public VideoView setWidthValue(int width) {
        baseWidth = width;
        return this;
    }

    public VideoView setHeightValue(int height) {
        baseHeight = height;
        return this;
    }

    public VideoView registerStateListener(PlayerCallback listener) {
        this.stateListener = listener;
        return this;
    }

    @Override
    public void onStart() {
        getPlayerListener().onStart();
    }

    @Override
    public void onError(String error) {
        getPlayerListener().onError(error);
    }

    @Override
    public void onPositionChanged(int newPosition) {
        getPlayerListener().onPositionChanged(newPosition);
    }

    @Override
    public void onFirstFrame() {
        getPlayerListener().onFirstFrame();
    }

    @Override
    public void onProgressChanged(int percent) {
        getPlayerListener().onProgressChanged(percent);
    }

    @Override
    public void onReady() {
        getPlayerListener().onReady();
    }

    /**
     * Playback has restarted on a live surface after re-preparation, so the lost-surface state
     * ends here.
     */
    @Override
    public void onPlayStarted() {
        surfaceLost = false;
        getPlayerListener().onPlayStarted();
    }

    @Override
    public void onComplete() {
        getPlayerListener().onComplete();
    }

    @Override
    public void onReset() {
        getPlayerListener().onReset();
    }

    @Override
    public void onRelease() {
        getPlayerListener().onRelease();
    }

    /**
     * Drives playback from the surface lifecycle; its choices depend on resumed (whether resume
     * was called since the last pause) and surfaceLost (whether a surface was destroyed earlier).
     */
    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.d(TAG, StringDecoder.decode(""));
            try {
                // Back after resume: a surface that had been destroyed gets a layout refresh for
                // the current orientation and a full prepare, which seeks to the saved position
                // and starts; otherwise the player simply resumes.
                if (resumed) {
                    Logger.d(TAG, StringDecoder.decode("") + surfaceLost);
                    if (surfaceLost) {
                        final Configuration configuration = activity.getResources().getConfiguration();
                        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            updateLayout(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                            updateLayout(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        player.prepare(holder);
                    } else {
                        player.resume();
                        if (stateListener != null) {
                            stateListener.onResume();
                        }
                    }
                } else {
                    Logger.d(TAG, StringDecoder.decode("") + surfaceLost);
                    // Not resumed: the first surface binds the display and starts playback. A
                    // surface re-created while still paused is re-prepared through applyDisplay,
                    // so onPrepared seeks to the saved position and starts only if
                    // startWhenPrepared is still set.
                    if (!surfaceLost) {
                        player.setDisplay(holder);
                        player.start();
                        if (stateListener != null) {
                            stateListener.onStart();
                        }
                        Logger.d(TAG, StringDecoder.decode(""));
                    } else {
                        if (stateListener != null) {
                            stateListener.onSurfaceRestore();
                        }
                        ((VideoPlayer) player).applyDisplay(holder);
                        Logger.d(TAG, StringDecoder.decode(""));
                    }
                }
            } catch (Throwable e) {
                Logger.d(TAG, StringDecoder.decode("") + e.toString());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        }

        /**
         * Marks the surface lost before pausing, so the next surfaceCreated re-prepares. It pauses
         * the player directly and leaves this view's started and resumed flags as they are, so a
         * later resume on this view does nothing unless pause was also called on this view.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.d(TAG, StringDecoder.decode(""));
            surfaceLost = true;
            try {
                if (player.isPlaying()) {
                    player.pause();
                }
            } catch (Throwable e) {
                Logger.d(TAG, StringDecoder.decode("") + e.toString());
            }
        }
    }

    /**
     * No-op listener that both classes fall back to, so event delivery never needs a null check.
     */
    public static class EmptyPlayerListener implements PlayerListener {
        @Override
        public void onStart() {

        }

        @Override
        public void onError(String error) {

        }

        @Override
        public void onPositionChanged(int newPosition) {
        }

        @Override
        public void onFirstFrame() {

        }

        @Override
        public void onProgressChanged(int percent) {

        }

        @Override
        public void onReady() {
        }

        @Override
        public void onPlayStarted() {
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onReset() {

        }

        @Override
        public void onRelease() {

        }
    }

    /**
     * Type of VideoPlayer's size listener field, which receives MediaPlayer's video size changes.
     */
    public interface VideoSizeListener {
        void onVideoSizeChanged(MediaPlayer mp, int width, int height);
    }
}
