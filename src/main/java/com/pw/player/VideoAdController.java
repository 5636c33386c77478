package com.pw.player;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.text.TextUtils;

import com.pw.ad.helper.ClickInfo;
import com.pw.ad.helper.Content;
import com.pw.ad.helper.DownloadEvents;
import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;
import com.pw.player.video.PlayerListener;
import com.pw.player.video.VideoView;

public class VideoAdController {
    private static final String TAG = "";
    private static final String CONST_FROM = StringDecoder.decode("");
    private static final String CONST_TO = StringDecoder.decode("");

    private Context context;
    private Content adRequest;
    private AdView adView;

    private int format = 2;
    public boolean closed, started, paused, muted, destroyed;
    // events the ad managers report once per video
    public boolean progressReported, openReported, reportTypeReported, startReported;

    private DownloadEvents listener;
    private FinishListener finishListener;

    private String name, category, slot, extra;
    private int instanceId;

    private boolean enabled = true;
    private int interval = 15;
    private int offset = 0;
    private int padding = 0;

    private String mediaUrl, iconUrl, coverUrl;

    public VideoAdController(Context context) {
        this.context = context;

        slot = StringDecoder.decode("");
        extra = StringDecoder.decode("");

        instanceId = System.identityHashCode(this);
    }

    private ControllerListener endpageListenerImpl = new ControllerListener() {
        @Override
        public void onAdStarted(String curl, String result) {
            if(adView != null) {
                adView.playVideo();
            }
        }

        @Override
        public void onAdEnded(String curl, String result) {
            if(adView != null) {
                adView.pauseVideo();
            }
        }
    };

    private AdView.AdEventListener adEventListener = new AdView.AdEventListener() {

        @Override
        public void onSkip() {
            AdActionHandler.reportByType(context, adRequest, 13);
        }

        @Override
        public void onProgress(int progress) {
            Logger.debug(TAG, StringDecoder.decode(""));
        if(listener != null) {
                listener.onProgress(progress);
            }
        }

        @Override
        public void onEndpage(ClickInfo clickInfo, boolean preferSource) {
            Logger.debug(TAG, StringDecoder.decode(""));
            if(listener != null) {
                listener.onClick();
            }
            if(!TextUtils.isEmpty(adRequest.getCoverUrl())) {
                AdActionHandler.handleAction(context, adRequest, 1, clickInfo, listener, endpageListenerImpl, preferSource);
            }
            AdActionHandler.reportByType(context, adRequest, 8);
        }

        @Override
        public void onReplay() {
            AdActionHandler.reportByType(context, adRequest, 14);
        }

        @Override
        public void onAdClick(ClickInfo clickInfo, boolean preferSource) {
            Logger.debug(TAG, StringDecoder.decode(""));
            AdActionHandler.handleAction(context, adRequest, 1, clickInfo, listener, endpageListenerImpl, preferSource);
            if(listener != null) {
                listener.onEndpage();
            }
        }

        @Override
        public void onEndpageClose() {
            AdActionHandler.reportByType(context, adRequest, 15);
        }

        @Override
        public void onTimeout() {
            AdActionHandler.reportByType(context, adRequest, 16);
        }
    };

    private PlayerListener playerEventListener = new VideoView.EmptyPlayerListener() {

        @Override
        public void onStart() {
            Logger.debug(TAG, StringDecoder.decode(""));
        }

        @Override
        public void onReady() {
            Logger.debug(TAG, StringDecoder.decode(""));
            if(finishListener != null) {
                finishListener.onFinish();
            }
        }

        @Override
        public void onPlayStarted() {
            Logger.debug(TAG, StringDecoder.decode(""));
        }

        @Override
        public void onFirstFrame() {
            Logger.debug(TAG, StringDecoder.decode(""));
        }

        @Override
        public void onProgressChanged(int position) {
            if(listener != null) {
                listener.onProgressChanged(position);
            }
            AdActionHandler.trackProgress(context, position, adRequest);
        }

        @Override
        public void onPositionChanged(int currentPosition) {
            if(listener != null) {
                listener.onPositionChanged(currentPosition);
            }
        }

        @Override
        public void onComplete() {
            Logger.debug(TAG, StringDecoder.decode(""));
            if(listener != null) {
                listener.onComplete();
            }
        }

        @Override
        public void onReset() {
            Logger.debug(TAG, StringDecoder.decode(""));
            if(listener != null) {
                listener.onReset();
            }
            AdActionHandler.reportByType(context, adRequest, 2);
        }

        @Override
        public void onRelease() {
            Logger.debug(TAG, StringDecoder.decode(""));
        }

        @Override
        public void onError(String error) {
            Logger.debug(TAG, StringDecoder.decode("") + error);
        }
    };

    private AdView.AdStatusListener statusListener = new AdView.AdStatusListener() {

        @Override
        public void onShown() {
            Logger.debug(TAG, StringDecoder.decode(""));
        }

        @Override
        public void onClosed() {
            Logger.debug(TAG, StringDecoder.decode(""));
            if(listener != null) {
                listener.onClosed();
            }
        }

        @Override
        public void onUrlOpen(String url, ClickInfo clickInfo, boolean preferSource) {
            Logger.debug(TAG, StringDecoder.decode("") + url);
            if(!url.equals(AdWebView.CLOSE_PREFIX) && !url.equals(AdWebView.RESULT_PREFIX)) {
                AdActionHandler.handleAction(context, adRequest, 1, clickInfo, listener, endpageListenerImpl, preferSource);
            }
            if(listener != null) {
                listener.onError(url);
            }
        }

        @Override
        public void onSkipped() {
            Logger.debug(TAG, StringDecoder.decode(""));

            if(listener != null) {
                listener.onSkipped();
            }
            AdActionHandler.reportByType(context, adRequest, 7);
        }
    };

    public void show() {
        AdRegistry.register(instanceId, this);
        Intent intent = new Intent(context, VideoAdActivity.class);
        intent.putExtra(VideoAdActivity.EXTRA_AD_ID, instanceId);
        intent.putExtra(VideoAdActivity.EXTRA_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        intent.putExtra(VideoAdActivity.EXTRA_FLAG, 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private AdWebView buildConfig(Context context) {
        if(TextUtils.isEmpty(category)) {
            category = "";
        }
        String url = AdWebView.BASE_SCHEME + StringDecoder.decode("");
        if(adRequest.getType() == 111) {
            url = AdWebView.BASE_SCHEME + StringDecoder.decode("");
        } else if(adRequest.getType() == 112) {
            url = AdWebView.BASE_SCHEME + StringDecoder.decode("");
        }
        return new AdWebView(context)
                .setSourceId(category)
                .setSlot(slot)
                .setExtra(extra)
                .setDeepLink(coverUrl)
                .setMode(1)
                .setPackageName(iconUrl)
                .setFormat(format)
                .setUrl(url)
                .initWebView(context);
    }

    public void start(Context context) {
        buildView(context);
        AdActionHandler.reportByType(this.context, adRequest, 0);
    }

    private void buildView(Context context) {
        adView = new AdView(context)
                .enableDefaults()
                .setWebView(buildConfig(context))
                .setPlayerListener(playerEventListener)
                .setAdEventListener(adEventListener)
                .setStatusListener(statusListener)
                .setName(name)
                .setEnabledFlag(enabled)
                .setInterval(interval)
                .setOffset(offset)
                .setPadding(padding)
                .setCategory(category)
                .setSlotAndExtra(slot, extra)
                .setFormat(format)
                .setIconUrl(iconUrl)
                .setCoverUrl(coverUrl)
                .setTypeAndCount(adRequest.getType(), adRequest.getCount())
                .build();
    }

    public void start(Context context, FinishListener finishListener) {
        this.finishListener = finishListener;
        start(context);
    }

    public void play(DownloadEvents listener) {
        if(destroyed) {
            return;
        }
        this.listener = listener;
        show();
        if(this.listener != null) {
            this.listener.onStart();
        }
        AdActionHandler.reportByType(this.context, adRequest, 1);
    }

    public void configure(Content content, int interval, int format) {
        try {
            Logger.debug(TAG, StringDecoder.decode("") + interval);
            adRequest = content;
            this.format = format;

            name = adRequest.getName();
            if(Build.VERSION.SDK_INT >= 28) {
                name = name.replace(CONST_FROM, CONST_TO);
            }

            if(interval > 0) {
                this.interval = interval;
            }

            if(!TextUtils.isEmpty(adRequest.getCategory())) {
                category = adRequest.getCategory();
            }
            if(!TextUtils.isEmpty(adRequest.getExtra())) {
                slot = adRequest.getExtra();
            }
            if(!TextUtils.isEmpty(adRequest.getSubtitle())) {
                extra = adRequest.getSubtitle();
            }
            if (adRequest.getWidth() == 1) {
                mediaUrl = adRequest.getSummary();
            } else if (adRequest.getWidth() == 2) {
                mediaUrl = adRequest.getAuthor();
            }
            if(!TextUtils.isEmpty(adRequest.getIconUrl())) {
                iconUrl = adRequest.getIconUrl();
            }
            if(!TextUtils.isEmpty(adRequest.getCoverUrl())) {
                coverUrl = adRequest.getCoverUrl();
            }
        } catch (Throwable th) {
            Logger.debug(TAG, StringDecoder.decode("") + th.toString());
        }
    }

    public Content getAdRequest() {
        return adRequest;
    }

    public AdView getAdView() {
        return adView;
    }

    public void destroy() {
        Logger.debug(TAG, StringDecoder.decode(""));
        destroyed = true;
        if(listener != null) {
            listener.onDestroy();
        }
    }

    public interface ControllerListener {

        void onAdStarted(String curl, String result);

        void onAdEnded(String curl, String result);
    }
}
