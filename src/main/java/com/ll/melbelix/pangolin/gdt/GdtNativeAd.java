/*
 * Loads native express ads for a list of slot code ids, renders them, and pools the rendered views
 * so templates can take them on demand. updateKeywords builds one request holder per code id and
 * asks the inner AdCache pool for a batch. AdCache.loadAd then picks holders in round-robin order
 * and starts each request. NativeAdListener renders loaded views, wraps each successful render in
 * an AdContainerView released into the pool, and resets the pool's loading state on empty, failed
 * or missing results. Every create method takes from that pool, and release recycles it.
 */
package com.ll.melbelix.pangolin.gdt;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ll.melbelix.pangolin.AdErrorListener;
import com.ll.melbelix.pangolin.AdHolder;
import com.ll.melbelix.pangolin.AdManager;
import com.ll.melbelix.pangolin.AdRequestReporter;
import com.ll.melbelix.pangolin.AdTemplate;
import com.ll.melbelix.pangolin.AdViewFactory;
import com.ll.melbelix.pangolin.config.mutable.AdContainerView;
import com.ll.melbelix.pangolin.config.mutable.AdLoadable;
import com.ll.melbelix.pangolin.config.mutable.ObjectPool;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.Reporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.widget.page.templates.view.AbstractTemplateView;
import com.ll.melbelix.widget.page.templates.view.TemplateLoadParams;
import com.ll.melbelix.widget.page.templates.view.TemplateViewContainer;
import com.ll.melbelix.widget.page.templates.view.TemplateViewParams;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.pi.AdData;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 优量汇NativeExpress广告
 */
public class GdtNativeAd extends AbstractTemplateView implements
        AdLoadable, AdViewFactory, AdErrorListener, AdTemplate {

    public static final String EMPTY_TEXT = "";
    private static final String PLACEHOLDER_TEXT = EMPTY_TEXT;
    private static final String DEFAULT_TEXT = "";

    /**
     * Bound-data pattern type treated as video: such views get their media listener cleared and
     * describeAd adds video details; applyAdAttributes uses the literal 2 for its NATIVE_VIDEO
     * label.
     */
    private static final int VIDEO_PATTERN_TYPE = 2;

    /**
     * Computed once at class load from AdManager's ad height converted from px to dp, so later
     * changes to that height are not seen; getAdData reports it as the width.
     */
    public static final int AD_WIDTH = DisplayUtils.px2dip(AdManager.getInstance().getAdHeight());


    private static Boolean sSupported = null;

    private Context appContext;
    /**
     * Stays 5 until setRatio is called; it is read whenever a container is built, so a change only
     * affects containers created afterwards.
     */
    private double adRatio = 5d;

    /**
     * Holds one holder per code id from the last non-empty updateKeywords call.
     */
    private LinkedBlockingQueue<AdHolder<NativeExpressAD>> adQueue;

    /**
     * Null until the first updateKeywords call; loadAd treats null as nothing to load.
     */
    @Nullable
    private Iterator<AdHolder<NativeExpressAD>> adIterator;


    private AdCache adCache;

    /**
     * Stays -1 until loadBatch(int) stores a slot; every container built in onRenderSuccess
     * receives it.
     */
    private int slotIndex = -1;

    @Override
    public Object createAd(Context context) {
        return createAdContainer(context);
    }

    /**
     * One listener per code id; the id tags logs and reports and is returned by getAdId.
     */
    class NativeAdListener extends AdRequestReporter implements NativeExpressAD.NativeExpressADListener {

        String codeId;

        NativeAdListener(String codeId) {
            this.codeId = codeId;
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            // A null or empty list is handled like a failed request in the else branch.
            if (list != null && list.size() > 0) {
                LogUtils.info(PLACEHOLDER_TEXT, String.format(Locale.getDefault(),
                        "posId=%s, onLoad: %d",
                        codeId, list.size()));
                for (NativeExpressADView adView : list) {
                    Log.i(PLACEHOLDER_TEXT, "onLoad, video info: " + describeAd(adView));
                    // Video ads have their media listener cleared before rendering.
                    if (adView.getBoundData().getAdPatternType() == VIDEO_PATTERN_TYPE) {
                        adView.setMediaListener(null);
                    }
                    // The render outcome is handled by onRenderSuccess or onRenderFail below, not
                    // here.
                    adView.render();
                }
                // Reports how many ads were loaded, not how many later render.
                reportResult(list.size());
            } else {
                adCache.resetLoading();
                reportResult(0);
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView adView) {
            // A failed render puts nothing in the pool and only clears the loading state.
            adCache.resetLoading();
        }

        @Override
        public void onRenderSuccess(NativeExpressADView adView) {
            LogUtils.info(PLACEHOLDER_TEXT, String.format(Locale.getDefault(),
                    "configSpaceId=%s, onRenderSuccess",
                    codeId));

            // Each rendered view gets its own container with the current slotIndex and adRatio,
            // and its max height is read from the view params at this moment.
            AdContainerView container = new AdContainerView(adView.getContext(), slotIndex, adRatio, GdtNativeAd.this);
            container.setMaxAdHeight(GdtNativeAd.this.getViewParams().getMaxHeight());
            container.setAdView(adView);
            // Releasing puts the container into the pool, where pollCachedAd can acquire it.
            adCache.releaseAll(Collections.singletonList(container));
        }

        @Override
        public void onADExposure(NativeExpressADView adView) {
            LogUtils.info(PLACEHOLDER_TEXT, String.format(Locale.getDefault(), "configSpaceId=%s, onADExposure",
                    codeId));
            // applyAdAttributes returns null when the view has no bound data, and then no exposure
            // is reported.
            Reporter reporter = applyAdAttributes(ShowReporter.ofClick(""), adView);
            if (reporter != null) {
                reporter.put("attr", codeId);
                reporter.report();
            }
        }

        @Override
        public void onADClicked(NativeExpressADView adView) {
            LogUtils.info(PLACEHOLDER_TEXT, String.format(Locale.getDefault(), "configSpaceId=%s, onADClicked",
                    codeId));
            Reporter reporter = applyAdAttributes(ClickReporter.of(""), adView);
            if (reporter != null) {
                reporter.put("attr", codeId);
                reporter.report();
            }
        }

        @Override
        public void onADClosed(NativeExpressADView adView) {

        }

        @Override
        public void onADLeftApplication(NativeExpressADView adView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView adView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView adView) {

        }

        @Override
        public void onNoAD(AdError adError) {
            LogUtils.error(PLACEHOLDER_TEXT,
                    String.format(Locale.getDefault(),
                            PLACEHOLDER_TEXT,
                            codeId
                    ));
            // Same cleanup as an empty load: clear loading and report zero.
            adCache.resetLoading();
            reportResult(0);
        }

        @Override
        public String getAdId() {
            return codeId;
        }

    }

    /**
     * Keeps the application context, which every NativeExpressAD built in updateKeywords receives.
     */
    public GdtNativeAd(@NonNull Context context) {
        appContext = context.getApplicationContext();
        adQueue = new LinkedBlockingQueue<>();
        adCache = new AdCache();
    }

    // Always reports the ad source as unsupported
    public static boolean isSupported(Context context) {
        synchronized (GdtNativeAd.class) {
        }
        return false;
    }

    @Nullable
    private AdContainerView pollCachedAd() {
        // The pool returns null when it holds nothing.
        AdContainerView adView = (AdContainerView) adCache.acquire();
        if (adView == null) {
            // An empty pool sends a nodata event with the current book id and source, and the
            // caller gets null.
            ShowReporter.ofClick("").put("curpage_id", ReadActivity.currentBookId).put("ad_type", "source_gdt").put("error_type", "nodata").report();
        }
        return adView;
    }


    /**
     * Builds a text such as "title:T,desc:D,patternType:2, video info: {...}", or returns null
     * without bound data; a missing video player appends "null" through StringBuilder.
     */
    private static String describeAd(NativeExpressADView adView) {
        AdData data = adView.getBoundData();
        if (data != null) {
            StringBuilder builder = new StringBuilder();
            builder.append("title:").append(data.getTitle()).append(",");
            builder.append("desc:").append(data.getDesc()).append(",");
            builder.append("patternType:").append(data.getAdPatternType());
            if (data.getAdPatternType() == VIDEO_PATTERN_TYPE) {
                builder.append(", video info: ");
                builder.append(describeVideo(data.getProperty(AdData.VideoPlayer.class)));
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Returns the same reporter with curpage_id and ad_type added, or null when there is no bound
     * data, in which case nothing is added. Pattern 2 becomes NATIVE_VIDEO, and any type outside 1
     * to 4 becomes DEFAULT.
     */
    private Reporter applyAdAttributes(Reporter reporter, NativeExpressADView nativeExpressADView) {
        final AdData data = nativeExpressADView.getBoundData();
        if (data == null) {
            return null;
        }
        final String adType;
        reporter.put("curpage_id", ReadActivity.currentBookId);
        switch (data.getAdPatternType()) {
            case 2: {
                adType = "NATIVE_VIDEO";
                break;
            }
            case 3: {
                adType = "";
                break;
            }
            case 1: {
                adType = "";
                break;
            }
            case 4: {
                adType = "";
                break;
            }
            default:
                adType = "DEFAULT";
        }
        reporter.put("ad_type", adType + "");
        return reporter;
    }

    /**
     * Formats player state as "{state:S,duration:D,position:P}", or null without a player.
     */
    private static String describeVideo(AdData.VideoPlayer player) {
        if (player != null) {
            return "{state:" + player.getVideoState() +
                    ",duration:" + player.getDuration() +
                    ",position:" + player.getCurrentPosition() +
                    '}';
        } else {
            return null;
        }
    }

    @Override
    @Nullable
    public View createView(@NonNull Context context, @NonNull TemplateViewContainer parent, @Nullable TemplateLoadParams params) {
        // Both createView overloads and createAdContainer return a pooled view or null.
        return pollCachedAd();
    }

    @Nullable
    @Override
    public TemplateViewParams getAdData() {
        // Only the width is set, taken from AD_WIDTH.
        TemplateViewParams params = new TemplateViewParams();
        int width = AD_WIDTH;
        params.setWidth(width);
        return params;
    }

    /**
     * Always false, and separate from the pool's own resetLoading used by the listener.
     */
    @Override
    public boolean resetLoading() {
        return false;
    }

    @Override
    public String getName() {
        return EMPTY_TEXT;
    }

    /**
     * Only logs; taking a view from the pool happens in pollCachedAd.
     */
    @Override
    public void acquire() {
        LogUtils.info(PLACEHOLDER_TEXT, "onLoaderCacheClear!");
    }

    @Override
    @Nullable
    public View createView(@NonNull Context context, @NonNull ViewGroup parent) {
        return pollCachedAd();
    }

    public AdContainerView createAdContainer(Context context) {
        return pollCachedAd();
    }

    @Override
    public void onActivityAttached(Activity activity) {

    }

    @Override
    public void onError(String message) {

    }

    /**
     * Rebuilds one request holder per code id and starts the first load.
     */
    @Override
    public void updateKeywords(List keywords) {
        // An empty list returns early, leaving the previous holders and iterator in place.
        if (keywords.size() == 0) {
            return;
        }
        // Drops the holders from the previous call before the new ones are added.
        adQueue.clear();

        // The list is cast without a check, so a non-String element throws ClassCastException
        // here.
        for (String codeId : (List<String>) keywords) {
            NativeAdListener listener = new NativeAdListener(codeId);
            // Each request gets the application context and its own listener, so callbacks know
            // their code id.
            NativeExpressAD adObject = new NativeExpressAD(appContext, new ADSize(-1, -2), PLACEHOLDER_TEXT, codeId, listener);
            VideoOption videoOption = new VideoOption.Builder()
                    .setAutoPlayPolicy(0)
                    .setAutoPlayMuted(true) // auto play video muted
                    .build();
            adObject.setVideoOption(videoOption);
            AdHolder<NativeExpressAD> holder = new AdHolder<>(adObject, listener);
            adQueue.add(holder);
        }
        // A fresh iterator starts round-robin selection again from the first new holder.
        adIterator = adQueue.iterator();
        // Requests getCapacity() ads, which is 2, from the first holder.
        adCache.loadBatch(adCache.getCapacity());
    }

    @Override
    public void setRatio(double ratio) {
        adRatio = ratio;
    }

    @Override
    public void loadBatch(int slot) {
        // Stores the slot for later containers; it starts no load.
        slotIndex = slot;
    }

    @Override
    public void release() {
        // Returns pooled items through ObjectPool.recycleAll; AdCache.destroyItem is this class's
        // teardown hook for each item.
        adCache.recycleAll();
    }

    @Override
    public boolean hasCachedItems(boolean preload) {
        return adCache.hasCachedItems(preload);
    }

    /**
     * Inner pool that reads the outer adQueue and adIterator. An unqualified resetLoading call
     * inside it resolves to the pool's inherited method, not to GdtNativeAd.resetLoading.
     */
    class AdCache extends ObjectPool {
        @Override
        protected void destroyItem(@NonNull Object item) {
            showAd((AdContainerView) item);
        }

        protected void showAd(@NonNull final AdContainerView item) {
            // clearAd runs on the main thread, whatever thread destroyItem is called on.
            AndroidSchedulers.mainThread().scheduleDirect(item::clearAd);
        }

        @Override
        protected boolean loadBatch(int batchSize) {
            return loadAd(null, batchSize);
        }

        /**
         * Synchronized on the pool, so two loadAd calls cannot advance the shared iterator at
         * once.
         */
        synchronized boolean loadAd(Context context, int batchSize) {
            if (batchSize <= 0) {
                return false;
            }
            // With no holders, the loading state is cleared and no request is made.
            if (adIterator == null || adQueue.size() == 0) {
                resetLoading();
                return false;
            }

            // Wraps to the head when exhausted, so holders A and B are used as A, B, A, B.
            if (!adIterator.hasNext()) {
                adIterator = adQueue.iterator();

            }
            AdHolder<NativeExpressAD> nextHolder = adIterator.next();
            if (nextHolder == null) {
                LogUtils.error(PLACEHOLDER_TEXT,
                        "NativeExpressAD is null!");
                resetLoading();
                return false;
            }
            if (LogUtils.enabled) {
                LogUtils.info(PLACEHOLDER_TEXT,
                        "load AD from net! Request AD num=" + batchSize);
            }
            // The holder is told the requested count before the network request starts.
            nextHolder.notifyResult(batchSize);

            // True only means a request was issued; the ads arrive later through NativeAdListener.
            nextHolder.getData().loadAD(batchSize);
            return true;
        }

        @Override
        protected int getPreloadCount() {
            // The preload count equals the number of holders, one per code id.
            return adQueue.size();
        }

        @Override
        public int getCapacity() {
            // Capacity 2 is also the batch size updateKeywords requests.
            return 2;
        }
    }
}
