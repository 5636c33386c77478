/*
 * Builds and runs the reward video screen: a full-size video view, an optional end-page web view
 * kept hidden, and a countdown bar and sound toggle on top. The setters only store options, and
 * build() turns them into views, so it must come first. init() then attaches the video to the
 * activity, blocks back presses and starts the countdown. A skip, the video's completion or a
 * playback error each lead to showEndpage. It acts only once: it stops the video, then either
 * reveals the end page or closes the screen through the status and back-control listeners.
 */
package com.pw.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pw.ad.helper.ClickInfo;
import com.pw.bu.util.StringDecoder;
import com.pw.player.icons.DensityUtils;
import com.pw.player.icons.PlayerIcon;
import com.pw.player.video.PlayerListener;
import com.pw.player.video.VideoPlayer;
import com.pw.player.video.VideoView;

/**
 * The reward video screen that VideoAdController builds and VideoAdActivity shows: the video, a top bar
 * counting down the seconds until the video may be skipped, a sound switch, and the end page (the
 * controller's AdWebView) once the video ends or is skipped. Closing the end page closes the screen.
 */
public class AdView extends FrameLayout {

    /**
     * Callbacks for what the viewer does and how far the video has got. In this class onAdClick is
     * sent true for taps on the video, and onEndpage is sent false when the end page appears by
     * itself.
     */
    public interface AdEventListener {
        void onSkip();

        void onProgress(int progress);

        void onEndpage(ClickInfo clickInfo, boolean preferSource);

        void onReplay();

        void onAdClick(ClickInfo clickInfo, boolean preferSource);

        void onEndpageClose();

        void onTimeout();
    }

    /**
     * Lifecycle of the whole screen: onShown at init, onSkipped on the skip tap, onUrlOpen when
     * the end page reports a link, and onClosed just before the activity is asked to finish.
     */
    public interface AdStatusListener {
        void onShown();

        void onClosed();

        void onUrlOpen(String url, ClickInfo clickInfo, boolean preferSource);

        void onSkipped();
    }

    /**
     * Lets this view finish the hosting activity, and turn its back button off while the countdown
     * runs and on again afterward.
     */
    public interface BackControlListener {
        void closeActivity();

        void setCanBackPress(boolean canBackPress);
    }

    private VideoView videoView;
    private AdWebView webView;
    private TextView countDownView;
    private ImageView soundView;
    private CountDownTimer timer;
    private PlayerListener playerListener;
    private AdEventListener adEventListener;
    private AdStatusListener statusListener;
    private BackControlListener backControlListener;
    private String name;
    private boolean skipEnabled = true;
    private boolean soundOn = true;
    /**
     * Set once the end page has been shown. It keeps showEndpage from acting twice and stops
     * playVideo from restarting the video behind the end page.
     */
    private boolean endpageShown;
    /**
     * Countdown length in seconds; it is 15 unless setInterval changes it before init.
     */
    private int interval = 15;
    private int offset;
    private int padding;
    private String category, slot, extra, iconUrl, coverUrl;
    private int format, type, count;
    /**
     * Where the current touch on the video went down, in view coordinates, kept until the matching
     * up event.
     */
    private float downX, downY;

    public AdView(Context context) {
        super(context);
    }

    /** Black background, sound on, skipping allowed. */
    public AdView enableDefaults() {
        setBackgroundColor(Color.BLACK);
        soundOn = true;
        skipEnabled = true;
        return this;
    }

    public AdView setWebView(AdWebView webView) {
        this.webView = webView;
        return this;
    }

    public AdView setPlayerListener(PlayerListener listener) {
        this.playerListener = listener;
        return this;
    }

    public AdView setAdEventListener(AdEventListener listener) {
        this.adEventListener = listener;
        return this;
    }

    public AdView setStatusListener(AdStatusListener listener) {
        this.statusListener = listener;
        return this;
    }

    /** The video's address. */
    public AdView setName(String name) {
        this.name = name;
        return this;
    }

    /** Whether the video may be skipped once the countdown is over. */
    public AdView setEnabledFlag(boolean enabled) {
        this.skipEnabled = enabled;
        return this;
    }

    /** Seconds the countdown runs before the video may be skipped. */
    public AdView setInterval(int seconds) {
        this.interval = seconds;
        return this;
    }

    /** Top margin of the top bar, in dp. */
    public AdView setOffset(int dp) {
        this.offset = dp;
        return this;
    }

    /** Side margins of the top bar, in dp. */
    public AdView setPadding(int dp) {
        this.padding = dp;
        return this;
    }

    public AdView setCategory(String category) {
        this.category = category;
        return this;
    }

    public AdView setSlotAndExtra(String slot, String extra) {
        this.slot = slot;
        this.extra = extra;
        return this;
    }

    public AdView setFormat(int format) {
        this.format = format;
        return this;
    }

    public AdView setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public AdView setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
        return this;
    }

    /** End-page template type and retention type of the ad. */
    public AdView setTypeAndCount(int type, int count) {
        this.type = type;
        this.count = count;
        return this;
    }

    /** Makes the views: the video (playing the address given by setName) and the end page, hidden until used. */
    public AdView build() {
        Context context = getContext();
        videoView = new VideoView(context);
        videoView.attachPlayer(new VideoPlayer());
        // Player events go through ForwardingListener, so the screen can react to completion and
        // errors before passing them on.
        videoView.setPlayerListener(new ForwardingListener());
        videoView.setSoundEnabled(soundOn);
        // build reads name only here, so setName must be called before build; a later call has no
        // effect on the video.
        videoView.setDataSource(name);
        videoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any up event reports a click from the last down point to the up point, however
                // far the finger moved in between.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                } else if (event.getAction() == MotionEvent.ACTION_UP && adEventListener != null) {
                    adEventListener.onAdClick(ClickInfo.of(downX, downY, event.getX(), event.getY()), true);
                }
                // Returning true consumes the whole gesture, so the up event also comes to this
                // listener.
                return true;
            }
        });
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Without a web view there is no end page, and showEndpage closes the screen instead.
        if (webView != null) {
            // The web view is fed from options stored on this view, so those setters must also run
            // before build. iconUrl goes in as the package name and coverUrl as the deep link.
            webView.setSourceId(category).setSlot(slot).setExtra(extra).setFormat(format)
                    .setPackageName(iconUrl).setDeepLink(coverUrl);
            webView.setVisibility(GONE);
            webView.setEndpageListener(new BaseEndpageView.EndpageListener() {
                @Override
                public void onClose() {
                    if (adEventListener != null) {
                        adEventListener.onEndpageClose();
                    }
                    // Closing the end page closes the whole screen, after the event listener has
                    // been told.
                    close();
                }

                @Override
                public void onEndpage(String curl, ClickInfo info, boolean preferSource) {
                    if (statusListener != null) {
                        statusListener.onUrlOpen(curl, info, preferSource);
                    }
                }
            });
            // Added after the video so that it draws over it once made visible.
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        countDownView = new TextView(context);
        countDownView.setTextColor(Color.WHITE);
        countDownView.setBackgroundColor(0x80000000);
        int p = DensityUtils.dp2px(context, 6);
        countDownView.setPadding(p, p / 2, p, p / 2);
        countDownView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bar stays disabled until the countdown finishes with skipping allowed, so
                // taps before that do nothing.
                if (countDownView.isEnabled()) {
                    skip();
                }
            }
        });
        LayoutParams bar = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        bar.topMargin = DensityUtils.dp2px(context, offset);
        // Both side margins are the configured padding plus 12 dp: with padding 4 the bar sits 16
        // dp in from the edge.
        bar.rightMargin = bar.leftMargin = DensityUtils.dp2px(context, padding + 12);
        addView(countDownView, bar);

        soundView = new ImageView(context);
        soundView.setImageDrawable(PlayerIcon.video_voice_open.getDrawable(context));
        soundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                soundOn = !soundOn;
                videoView.setSoundEnabled(soundOn);
                soundView.setImageDrawable((soundOn ? PlayerIcon.video_voice_open : PlayerIcon.video_voice_close).getDrawable(getContext()));
            }
        });
        int size = DensityUtils.dp2px(context, 32);
        LayoutParams sound = new LayoutParams(size, size, Gravity.TOP | Gravity.START);
        // The sound icon copies the bar's top and side margins, so the two line up at opposite top
        // corners.
        sound.topMargin = bar.topMargin;
        sound.leftMargin = bar.leftMargin;
        addView(soundView, sound);
        return this;
    }

    /** Attaches the video to the activity that shows it and starts the countdown. */
    public void init(int orientation, Activity activity) {
        // build must have run, because videoView and countDownView are created there; calling init
        // first throws a NullPointerException.
        videoView.init(orientation, activity);
        if (backControlListener != null) {
            // Back presses stay blocked until the countdown ends or the end page shows.
            backControlListener.setCanBackPress(false);
        }
        if (statusListener != null) {
            statusListener.onShown();
        }
        startCountDown();
    }

    public void setOrientation(int orientation) {
        if (videoView != null) {
            videoView.setOrientation(orientation);
        }
    }

    public void setOnBackControlListener(BackControlListener listener) {
        this.backControlListener = listener;
    }

    private void startCountDown() {
        countDownView.setEnabled(false);
        countDownView.setText(String.valueOf(interval));
        timer = new CountDownTimer(interval * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining milliseconds up to whole seconds: 14001 ms shows 15 and
                // 14000 ms shows 14, so the label never reads 0 while time is left.
                countDownView.setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                // The timeout is reported whether or not skipping is allowed.
                if (adEventListener != null) {
                    adEventListener.onTimeout();
                }
                if (backControlListener != null) {
                    backControlListener.setCanBackPress(true);
                }
                // With skipping allowed the bar turns into a close control. Otherwise the bar is
                // hidden and no skip control is offered.
                if (skipEnabled) {
                    countDownView.setEnabled(true);
                    countDownView.setText(StringDecoder.decode(""));
                    countDownView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            PlayerIcon.video_close.getDrawable(getContext()), null);
                } else {
                    countDownView.setVisibility(GONE);
                }
            }
        }.start();
    }

    private void skip() {
        if (adEventListener != null) {
            adEventListener.onSkip();
        }
        if (statusListener != null) {
            statusListener.onSkipped();
        }
        // Skipping tells both listeners before the end page takes over.
        showEndpage();
    }

    private void showEndpage() {
        // Completion, an error and a skip can all arrive; only the first of them shows the end
        // page or closes the screen.
        if (endpageShown) {
            return;
        }
        endpageShown = true;
        // The timer is cancelled so that no timeout is reported, and back presses are not
        // re-enabled by it, after the video has ended.
        if (timer != null) {
            timer.cancel();
        }
        videoView.pause();
        countDownView.setVisibility(GONE);
        soundView.setVisibility(GONE);
        if (backControlListener != null) {
            backControlListener.setCanBackPress(true);
        }
        if (webView == null) {
            close();
            return;
        }
        webView.setVisibility(VISIBLE);
        webView.loadContent();
        if (adEventListener != null) {
            // The automatic end page reports default click info with preferSource false, unlike
            // taps on the video.
            adEventListener.onEndpage(ClickInfo.createDefault(), false);
        }
    }

    private void close() {
        // The status listener hears of the close before the activity is asked to finish.
        if (statusListener != null) {
            statusListener.onClosed();
        }
        if (backControlListener != null) {
            backControlListener.closeActivity();
        }
    }

    public void playVideo() {
        // Once the end page is up, resuming the host does not restart the video beneath it.
        if (!endpageShown && videoView != null) {
            videoView.resume();
        }
    }

    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    public void pause() {
        pauseVideo();
    }

    public void resume() {
        playVideo();
    }

    /**
     * The timer is cancelled as well, so no tick or finish touches the views after release.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
        }
        if (videoView != null) {
            videoView.release();
        }
        if (webView != null) {
            webView.destroyWebView();
        }
    }

    /** Passes the player's events on, and turns the end of the video into the end page. */
    private class ForwardingListener implements PlayerListener {
        @Override
        public void onStart() {
            if (playerListener != null) playerListener.onStart();
        }

        @Override
        public void onError(String error) {
            if (playerListener != null) playerListener.onError(error);
            // A playback error leads to the end page just as completion does, so the viewer is not
            // left on a video that cannot play.
            showEndpage();
        }

        @Override
        public void onPositionChanged(int newPosition) {
            if (playerListener != null) playerListener.onPositionChanged(newPosition);
        }

        @Override
        public void onFirstFrame() {
            if (playerListener != null) playerListener.onFirstFrame();
        }

        @Override
        public void onProgressChanged(int percent) {
            if (playerListener != null) playerListener.onProgressChanged(percent);
            if (adEventListener != null) adEventListener.onProgress(percent);
        }

        @Override
        public void onReady() {
            if (playerListener != null) playerListener.onReady();
        }

        @Override
        public void onPlayStarted() {
            if (playerListener != null) playerListener.onPlayStarted();
        }

        @Override
        public void onComplete() {
            if (playerListener != null) playerListener.onComplete();
            showEndpage();
        }

        @Override
        public void onReset() {
            if (playerListener != null) playerListener.onReset();
        }

        @Override
        public void onRelease() {
            if (playerListener != null) playerListener.onRelease();
        }
    }
}
