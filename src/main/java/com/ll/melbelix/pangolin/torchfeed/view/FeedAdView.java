/*
 * Shows one Torch semi-native feed ad in an inflated layout and reports its shows and clicks.
 * bindAd fills the title, description, source, action button and an image, and it can be called
 * again when the view is reused from a pool. For video ads an image is shown first, and the media
 * view is bound only when onProgress reports 0. The close button opens a VIP or no-ad dialog, and
 * a second button offers a reward-video mission. release closes the ad once, through stop on
 * detach or through onRecycle.
 */
package com.ll.melbelix.pangolin.torchfeed.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.common.presenter.TorchVideoListener;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;
import com.bumptech.glide.Glide;
import com.ll.melbelix.pangolin.AdManager;
import com.ll.melbelix.pangolin.ViewPool;
import com.ll.melbelix.pangolin.config.mutable.AdVisibilityState;
import com.ll.melbelix.pangolin.torchfeed.model.FeedAdItem;
import com.ll.melbelix.pay.PayHelper;
import com.ll.melbelix.reader.ReaderManager;
import com.ll.melbelix.reader.module.bean.ReaderMissionBean;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.ToastUtils;
import com.ll.melbelix.utils.UIUtils;
import com.ll.melbelix.widget.page.templates.tips.RewardVideoQuota;
import com.ll.melbelix.widget.page.templates.view.ProgressListener;
import com.qihoo.ftreade.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

// Torch 半原生信息流广告视图
public class FeedAdView extends FrameLayout implements AdVisibilityState, ViewPool.Recyclable, ProgressListener {

    /**
     * Root view handed to the Torch ad together with clickableViews in bindAdToView.
     */
    protected TorchNativeRootView nativeRootView;
    protected TorchNativeMediaView mediaView;
    protected AppCompatTextView titleView;
    protected AppCompatTextView descView;
    protected AppCompatImageView imageView;
    private AppCompatImageView closeButton;
    protected AppCompatTextView providerView;
    protected AppCompatButton actionButton1;
    protected AppCompatButton actionButton2;
    /**
     * Views the Torch SDK treats as clickable for the ad: the root view and the first action
     * button.
     */
    protected ArrayList<View> clickableViews = new ArrayList<>();

    @Nullable
    protected FeedAdItem adItem;
    @Nullable
    protected AdEventListener eventListener;
    @Nullable
    private VideoStateListener videoListener;
    /**
     * True once the media view is bound for the current ad; bindAd resets it so a reused view
     * binds the new ad's media again.
     */
    private boolean mediaBound = false;
    /**
     * Used as the autoplay option when media is bound and as the starting playing state of the
     * video listener.
     */
    private boolean autoPlay = true;
    /**
     * Guards release so an ad is closed only once per bind; bindAd resets it.
     */
    private boolean released = false;

    public FeedAdView(@NonNull Context context, @NonNull FeedAdItem ad) {
        super(context);
        initViews(context);
        bindAd(ad);
    }

    public void bindAd(@NonNull FeedAdItem ad) {
        // Flags are reset before filling so state left by the previous ad in a pooled view does
        // not carry over.
        released = false;
        mediaBound = false;
        this.adItem = ad;

        try {
            // 检查 context 是否为 Activity
            UIUtils.getActivity(this);
            if (getVisibility() != View.VISIBLE) {
                setVisibility(View.VISIBLE);
            }
            fillAd(ad, titleView, descView, imageView, providerView, actionButton1);
            updateFreeAdButton();
        } catch (UIUtils.ActivityNotFoundException e) {
            if (getVisibility() != View.GONE) {
                setVisibility(View.GONE);
            }
            LogUtils.error("AD view's context must be Activity!");
        }
    }

    private void initViews(Context context) {
        // The layout is inflated directly into this FrameLayout, so the IDs below are found among
        // its children.
        inflate(context, R.layout.layout_ad_torch_feed, this);
        nativeRootView = findViewById(R.id.native_root);
        mediaView = findViewById(R.id.native_media);
        titleView = findViewById(R.id.ad_title);
        descView = findViewById(R.id.ad_desc);
        imageView = findViewById(R.id.ad_img);
        providerView = findViewById(R.id.ad_provider);
        actionButton1 = findViewById(R.id.ad_action_btn1);
        actionButton2 = findViewById(R.id.ad_action_btn2);
        closeButton = findViewById(R.id.ad_close_btn);
        clickableViews.add(nativeRootView);
        clickableViews.add(actionButton1);

        // The close listener is set only when the context itself is an AppCompatActivity; other
        // contexts leave the close button without a click listener.
        if (context instanceof AppCompatActivity) {
            closeButton.setOnClickListener(new CloseClickListener((AppCompatActivity) context));
        }
    }

    protected void fillAd(@NonNull FeedAdItem ad, AppCompatTextView titleView, AppCompatTextView descView,
                          AppCompatImageView imageView, AppCompatTextView providerView, AppCompatButton actionButton1) {
        TorchSemiNativeAd nativeAd = ad.getNativeAd();
        // Items without a Torch ad are not filled, so the view keeps any text from a previous
        // bind.
        if (nativeAd == null) {
            return;
        }
        // 绑定ak广告事件回调和视频状态回调
        eventListener = new AdEventListener();
        videoListener = new VideoStateListener();
        // 绑定点击view，注意需要给点击view都绑定点击事件
        nativeAd.bindAdToView(nativeRootView, clickableViews);
        nativeAd.setEventListener(eventListener);
        nativeAd.setVideoListener(videoListener);

        titleView.setText(nativeAd.getTitle());
        descView.setText(nativeAd.getDescription());
        String provider = nativeAd.getAdSourceName();
        // A fixed label is used when the ad gives no source name.
        providerView.setText(TextUtils.isEmpty(provider) ? "聚效广告" : provider);
        int actionType = nativeAd.getActionType();
        // Action types -1, 1 and 4 take the ad's button text, type 2 takes the app-status label
        // from getActionText, and other types leave the button text unchanged.
        switch (actionType) {
            case -1:
            case 1:
            case 4:
                actionButton1.setText(nativeAd.getButtonText());
                break;
            case 2:
                actionButton1.setText(getActionText(nativeAd));
                break;
            default:
                break;
        }
        //处理图片或视频类型
        switch (nativeAd.getShowMode()) {
            case 10:
            case 11:
                //图片类型
                showImage(nativeAd);
                break;
            case 13:
                //视频类型
                bindMedia(nativeAd, true);
                break;
            default:
                break;
        }
    }

    private void updateFreeAdButton() {
        ReaderMissionBean mission = ReaderManager.getInstance().getMission();
        // The second button is hidden, with its listener removed, when there is no mission or
        // checkWatchLimit reports the limit for this key; otherwise it shows the mission
        // description and a show event is sent on each bind.
        if (mission == null || RewardVideoQuota.checkWatchLimit(mission, "_add_free_ad_time", false)) {
            if (actionButton2.getVisibility() != View.GONE) {
                actionButton2.setVisibility(View.GONE);
            }
            actionButton2.setOnClickListener(null);
        } else {
            String title = mission.getDesc();
            if (!TextUtils.isEmpty(title)) {
                actionButton2.setText(title);
            }

            if (actionButton2.getVisibility() != View.VISIBLE) {
                actionButton2.setVisibility(View.VISIBLE);
            }
            actionButton2.setOnClickListener(v -> onFreeAdClick(mission, v));

            ShowReporter.ofClick("spmgg")
                    .page("reader")
                    .report();
        }
    }


    private void onFreeAdClick(ReaderMissionBean mission, View v) {
        // 埋点
        ClickReporter.of("spmgg")
                .put("curpage_id", ReadActivity.currentBookId)
                .report();

        // 尝试发起广告请求前需要检查广告是否需要展示
        if (!RewardVideoQuota.checkWatchLimit(mission, "_add_free_ad_time", true)) {
            try {
                AdManager.getInstance().preloadAd(UIUtils.getActivity(this), 3, true);
            } catch (UIUtils.ActivityNotFoundException e) {
                LogUtils.error("AD view's context must be Activity!");
            }
        } else {
            ToastUtils.showToastAsync("今日观看次数已达上限！");
        }
    }

    @Override
    public void onProgress(int percent) {
        // Progress 0 is the cue to bind and start a video ad that so far shows only its image.
        if (percent == 0) {
            playVideoIfNeeded();
        }
    }

    @Override
    public void onAcquire() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onRecycle() {
        // Recycling by the pool forces release even for image ads.
        release(true);
    }

    @Override
    public boolean isAdShown() {
        // Depends on both the listener's playing flag and the ad having video; false before fillAd
        // creates the listener.
        return videoListener != null && videoListener.isPlaying();
    }

    @Override
    public boolean isAdPlaying() {
        // Reports only whether the current Torch ad has video, not whether it is playing now.
        return adItem != null && adItem.getNativeAd() != null && adItem.getNativeAd().hasVideo();
    }

    public void stop() {
        release(false);
    }

    protected void release(boolean focusOnOrigin) {
        // For stop(), an image ad is kept bound: this class implements ViewPool.Recyclable, so the
        // instanceof check passes and the method returns early. That leaves the pooled view ready
        // to be rebound.
        if (!focusOnOrigin && adItem != null && adItem.getNativeAd() != null && !isAdPlaying()) {
            if (this instanceof ViewPool.Recyclable) {
                return;
            }
        }

        if (released) return;
        released = true;
        // Read before adItem is cleared, because isAdPlaying looks at adItem and would return
        // false afterwards.
        boolean wasVideo = isAdPlaying();
        if (adItem != null) {
            adItem.release();
            adItem = null;
        }
        if (wasVideo) {
            try {
                Activity activity = UIUtils.getActivity(this);

                // The window is not touched for a finishing activity, nor for a destroyed one on
                // API 17 and above, where isDestroyed is available.
                if (activity.isFinishing()) return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) return;

                Window w = activity.getWindow();
                if (w != null) {
                    // 为视频广告所在窗口追加标志位
                    w.addFlags(32768);
                }
            } catch (UIUtils.ActivityNotFoundException e) {
                LogUtils.error("AD view's context must be Activity!");
            }
        }
    }

    private String getActionText(TorchSemiNativeAd nativeAd) {
        // App status 0 to 6 each map to a fixed label; any other status uses the ad's own button
        // text.
        String text;
        switch (nativeAd.getAPPStatus()) {
            case 0:
                text = "立即下载";
                break;
            case 1:
                text = "下载中";
                break;
            case 2:
                text = "继续";
                break;
            case 3:
                text = "点击安装";
                break;
            case 4:
                text = "下载失败";
                break;
            case 5:
                text = "下载取消";
                break;
            case 6:
                text = "已安装";
                break;
            default:
                text = nativeAd.getButtonText();
                break;
        }
        return text;
    }

    private void bindMedia(TorchSemiNativeAd nativeAd, boolean reload) {
        // With reload true only the image is shown. With reload false the media is bound at most
        // once per ad, muted and using autoPlay.
        if (reload) {
            showImage(nativeAd);
        } else if (!mediaBound) {
            mediaBound = true;
            nativeAd.setVideoOption(new TorchVideoOption.Builder()
                    .setAutoPlay(autoPlay)
                    .setSound(false)
                    .build());
            nativeAd.bindMediaView(mediaView);
        }
    }

    private void showImage(TorchSemiNativeAd nativeAd) {
        imageView.setVisibility(VISIBLE);
        mediaView.setVisibility(GONE);
        // Glide is given the application context, so the load is not tied to the activity's
        // lifecycle.
        Glide.with(getContext().getApplicationContext()).load(nativeAd.getContentImg()).into(imageView);
    }

    protected void playVideoIfNeeded() {
        // Binds the video only for an ad in the video show mode whose media is not bound yet, so
        // repeated progress events bind once.
        if (!mediaBound && adItem != null && adItem.getNativeAd() != null) {
            if (adItem.getNativeAd().getShowMode() == 13) {
                bindMedia(adItem.getNativeAd(), false);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching goes through stop, so image ads stay bound and video ads are closed.
        stop();
    }

    /**
     * Forwards Torch callbacks to report helpers; show, click and creative click all use the event
     * key ggtc with the space id, current book id and ad type.
     */
    class AdEventListener implements TorchEventListener {
        @Override
        public void onAdShow(Object ad) {
            trackShow((TorchSemiNativeAd) ad);
        }

        @Override
        public void onAdClick(Object ad) {
            trackClick((TorchSemiNativeAd) ad);
        }

        @Override
        public void onAdCreativeClick(Object ad) {
            trackCreativeClick((TorchSemiNativeAd) ad);
        }

        public void trackShow(TorchSemiNativeAd ad) {
            // Shows are reported whenever an item is bound, even if it has no Torch ad.
            if (adItem == null) {
                return;
            }

            ShowReporter.ofClick("ggtc")
                    .put("attr", adItem.getSpaceId())
                    .put("curpage_id", ReadActivity.currentBookId)
                    .put("ad_type", getAdType(ad))
                    .report();
        }

        public void trackClick(TorchSemiNativeAd ad) {
            // Clicks need both an item and its Torch ad.
            if (adItem == null || adItem.getNativeAd() == null) {
                return;
            }

            ClickReporter.of("ggtc")
                    .put("attr", adItem.getSpaceId())
                    .put("curpage_id", ReadActivity.currentBookId)
                    .put("ad_type", getAdType(ad))
                    .report();
        }

        public void trackCreativeClick(TorchSemiNativeAd ad) {
            // Sends the same fields as trackClick, so the two kinds of click are not told apart in
            // the report.
            if (adItem == null || adItem.getNativeAd() == null) {
                return;
            }

            ClickReporter.of("ggtc")
                    .put("attr", adItem.getSpaceId())
                    .put("curpage_id", ReadActivity.currentBookId)
                    .put("ad_type", getAdType(ad))
                    .report();
        }

        private String getAdType(TorchSemiNativeAd ad) {
            // The video show mode gets a separate ad type in the reports.
            if (ad.getShowMode() == 13) {
                return "torch_feed_video";
            }
            return "torch_feed";
        }
    }

    static class CloseClickListener implements OnClickListener {
        /**
         * Weak so the click listener on the view does not keep the activity alive; a finishing or
         * collected activity makes clicks do nothing.
         */
        private WeakReference<AppCompatActivity> activityRef;

        CloseClickListener(AppCompatActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View v) {
            if (activityRef == null || activityRef.get() == null || activityRef.get().isFinishing()) {
                return;
            }
            PayHelper.showVipOrNoAdDialog(activityRef.get());
        }
    }

    class VideoStateListener implements TorchVideoListener {
        /**
         * Starts at autoPlay, so a view set to autoplay counts as playing before any start
         * callback arrives.
         */
        AtomicBoolean videoPlaying = new AtomicBoolean(autoPlay);

        @Override
        public void onVideoLoad(Object ad) {
            onVideoLoaded((TorchSemiNativeAd) ad);
        }

        @Override
        public void onVideoStart(Object ad) {
            onVideoStarted((TorchSemiNativeAd) ad);
        }

        @Override
        public void onVideoError(Object ad, int i, String s) {
            handleVideoError((TorchSemiNativeAd) ad, i, s);
        }

        @Override
        public void onVideoPaused(Object ad) {
            handleVideoPaused((TorchSemiNativeAd) ad);
        }

        @Override
        public void onVideoContinue(Object ad) {
            onVideoResumed((TorchSemiNativeAd) ad);
        }

        @Override
        public void onVideoCompleted(Object ad) {
            onVideoEnded((TorchSemiNativeAd) ad);
        }

        public void onVideoLoaded(TorchSemiNativeAd ad) {
            // When the video loads, the image is swapped for the media view and the playing flag
            // is reset to autoPlay.
            videoPlaying.set(autoPlay);
            imageView.setVisibility(GONE);
            mediaView.setVisibility(VISIBLE);
        }

        public void onVideoStarted(TorchSemiNativeAd ad) {
            videoPlaying.set(true);
        }

        public void handleVideoError(TorchSemiNativeAd ad, int code, String msg) {
            videoPlaying.set(false);
        }

        public void handleVideoPaused(TorchSemiNativeAd ad) {
            videoPlaying.set(false);
        }

        public void onVideoResumed(TorchSemiNativeAd ad) {
            videoPlaying.set(true);
        }

        public void onVideoEnded(TorchSemiNativeAd ad) {
            videoPlaying.set(false);
        }

        public boolean isPlaying() {
            // Also requires the ad to have video, so a stale true flag on an image ad is not
            // reported as playing.
            return videoPlaying.get() && FeedAdView.this.isAdPlaying();
        }

    }
}
