/*
 * Keeps a pool of rendered express ads and hands them out as template views. updateKeywords stores
 * the slot ids and starts a batch; ExpressSlotLoader.loadItems picks the next id in a cycle and
 * posts loadNativeExpressAd to the main thread. ExpressAdCallback attaches an
 * ExpressInteractionListener to each returned ad and renders it. Each render success wraps the
 * view in an ExpressAdView and puts it into the pool. buildView takes one out and wraps it in an
 * AdContainerView. adNative exists only after onActivityAttached, so loads requested earlier send
 * nothing.
 */
package com.ll.melbelix.pangolin.csj;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ll.melbelix.pangolin.AdManager;
import com.ll.melbelix.pangolin.AdRequestReporter;
import com.ll.melbelix.pangolin.AdTemplate;
import com.ll.melbelix.pangolin.AdViewFactory;
import com.ll.melbelix.pangolin.config.mutable.AdContainerView;
import com.ll.melbelix.pangolin.config.mutable.AdLoadable;
import com.ll.melbelix.pangolin.config.mutable.ObjectPool;
import com.ll.melbelix.pangolin.csj.view.ExpressAdView;
import com.ll.melbelix.stat.ClickReporter;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.ToastUtils;
import com.ll.melbelix.utils.UIUtils;
import com.ll.melbelix.widget.page.templates.view.AbstractTemplateView;
import com.ll.melbelix.widget.page.templates.view.TemplateLoadParams;
import com.ll.melbelix.widget.page.templates.view.TemplateViewContainer;
import com.ll.melbelix.widget.page.templates.view.TemplateViewParams;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 穿山甲渲染广告实现
 * 1. 提供预加载机制
 */
public class CsjExpressAdLoader extends AbstractTemplateView implements AdLoadable, AdViewFactory, AdTemplate {
    /**
     * Returned by ExpressSlotLoader.getCapacity as the pool capacity.
     */
    private static final int EXPRESS_TYPE = 2;
    /**
     * Used as both the reporter tag and the ad_type value in show and click reports.
     */
    private static final String EMPTY_TAG = "";

    /**
     * Null until onActivityAttached; while it is null, loadItems schedules no request but still
     * returns true.
     */
    @Nullable
    private TTAdNative adNative;
    private ExpressSlotLoader slotLoader;
    /**
     * Slot ids that updateKeywords replaces as a whole; its size is also the pool's preload count.
     */
    private LinkedBlockingQueue<String> slotIds;
    /**
     * Cursor over slotIds. loadItems restarts it when exhausted, so the ids are requested in a
     * repeating cycle.
     */
    private Iterator<String> slotIterator;
    @Nullable
    private WeakReference<Activity> activityRef;

    /**
     * Width in dp passed as the accepted express view width in every AdSlot.
     */
    private int expressWidth;
    private int widthSpec;
    /**
     * Passed to each AdContainerView; the default is 5.0 until setRatio changes it.
     */
    private double heightRatio = 5.0;
    /**
     * Stays -1 until loadBatch(int) records a position, and is passed to every container built
     * afterwards.
     */
    private int position = -1;

    public CsjExpressAdLoader() {
        super();
        // Exact measure spec for the screen width minus 36 dp; expressWidth converts its size back
        // to dp.
        widthSpec = View.MeasureSpec.makeMeasureSpec(
            DisplayUtils.getDisplayMetrics2().widthPixels - DisplayUtils.dip2px(36),
                View.MeasureSpec.EXACTLY);
        expressWidth = DisplayUtils.px2dip(View.MeasureSpec.getSize(widthSpec));
        slotLoader = new ExpressSlotLoader();
        slotIds = new LinkedBlockingQueue<>();
    }

    @Override
    public Object createAd(Context context) {
        return createAdView(context);
    }

    public AdContainerView createAdView(Context context) {
        return buildView(context);
    }

    @Override
    public void updateKeywords(List keywords) {
        // An empty list keeps the previous ids. Otherwise the ids are replaced, the cursor is
        // restarted, and the pool is asked to load as many as it has room for. Elements must be
        // Strings.
        if (keywords.size() == 0) {
            return;
        }
        slotIds.clear();
        slotIds.addAll(keywords);

        slotIterator = slotIds.iterator();
        slotLoader.loadBatch(slotLoader.getAvailableCount());
    }

    @Override
    public void setRatio(double ratio) {
        this.heightRatio = ratio;
    }

    @Override
    public void loadBatch(int position) {
        // Only records the position for later containers; no ads are loaded here.
        this.position = position;
    }

    @Override
    public void release() {
        slotLoader.recycleAll();
    }

    @Override
    public void onActivityAttached(Activity activity) {
        if (adNative == null) {
            // Created once from the application context, so later activities reuse the same
            // instance.
            adNative = AdInitializer.getInstance().createAdNative(activity.getApplicationContext());
        }
    }

    @Override
    public boolean hasCachedItems(boolean isMoving) {
        return slotLoader.hasCachedItems(isMoving);
    }

    @Override
    @Nullable
    public View createView(@NonNull Context context, @NonNull TemplateViewContainer relativeContainer,
                           @Nullable TemplateLoadParams loadParams) {
        return buildView(context);
    }

    /**
     * Takes an ad from the pool before resolving the Activity. If UIUtils throws, it falls back to
     * the remembered Activity, and it remembers a found Activity only when none is still held. It
     * returns null when the pool is empty, reporting a nodata event, or when no Activity is found.
     */
    private AdContainerView buildView(Context context) {
        ExpressAdView ad = (ExpressAdView) slotLoader.acquire();
        Activity activity = null;
        try {
            Activity con = UIUtils.getActivity(context);
            if (con != null) {
                activity = con;
            }
        } catch (UIUtils.ActivityNotFoundException e) {
            LogUtils.error("AD view's context must be Activity!");
            if (activityRef != null) {
                activity = activityRef.get();
            }
        }
        if (activity != null && (activityRef == null || activityRef.get() == null)) {
            activityRef = new WeakReference<>(activity);
        }
        // The empty-pool report runs before the Activity check, so it is sent even when no
        // Activity is available.
        if (ad == null) {
            ShowReporter.ofClick("")
                    .put("ad_type", "source_csj")
                    .put("error_type", "nodata").report();
            return null;
        }
        if (activity == null) {
            return null;
        }

        AdContainerView view = new AdContainerView(activity, position, heightRatio, this);
        // Caps the container at the template's max height from getViewParams.
        view.setMaxAdHeight(getViewParams().getMaxHeight());
        view.setAdView(ad);
        view.setLayoutParams(TemplateViewContainer.createLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return view;
    }

    @Nullable
    @Override
    public TemplateViewParams getAdData() {
        TemplateViewParams tvp = new TemplateViewParams();
        // Height comes from AdManager in pixels and is converted to dp for the template.
        tvp.setHeight(DisplayUtils.px2dip(AdManager.getInstance().getAdHeight()));
        return tvp;
    }

    @Override
    public void acquire() {
        // Drops the remembered Activity so the next buildView resolves it from its context again.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
    }

    @Nullable
    @Override
    public View createView(@NonNull Context context, @NonNull ViewGroup viewGroup) {
        return buildView(context);
    }

    @Override
    public boolean resetLoading() {
        return false;
    }

    @Override
    public String getName() {
        return "CSJFeedTemplateViewAdLoader2";
    }


    /**
     * Pool subclass whose preload count is the number of slot ids and whose capacity is
     * EXPRESS_TYPE. Loading goes through loadItems, and bound items are rendered on the main
     * thread.
     */
    class ExpressSlotLoader extends ObjectPool {

        @Override
        protected void bindItem(@NonNull Object adData) {
            final ExpressAdView ad = (ExpressAdView) adData;
            renderAd(ad);
        }

        @Override
        protected int getPreloadCount() {
            return slotIds.size();
        }

        protected void renderAd(@NonNull ExpressAdView adView) {
            // renderView is posted to the main thread rather than run on the binding thread.
            AndroidSchedulers.mainThread().scheduleDirect(adView::renderView);
        }

        @Override
        protected boolean loadBatch(int count){
            return loadItems(count);
        }

        /**
         * A non-empty list goes into the pool via releaseAll. A null or empty list shows a debug
         * toast and calls resetLoading.
         */
        void onExpressAdsLoaded(String spaceId, List<ExpressAdView> ads) {

            if (ads != null && ads.size() != 0) {
                releaseAll(ads);
            } else {
                if (LogUtils.enabled) {
                    ToastUtils.showToastAsync(
                        String.format(
                            Locale.getDefault(),
                            "",
                            -1,
                            "没有广告填充"
                        )
                    );
                }
                resetLoading();
            }
        }

        /**
         * Calls resetLoading first, then shows a debug toast only when logging is enabled.
         */
        void onLoadError(int code, String msg) {
            resetLoading();
            if (LogUtils.enabled) {
                ToastUtils.showToastAsync(
                    String.format(
                        Locale.getDefault(),
                        "",
                        code, msg
                    )
                );
            }
        }

        @Override
        public int getCapacity() {
            return EXPRESS_TYPE;
        }

        /**
         * A count of 0 or less sends nothing and returns false. With ids [a, b], three successive
         * calls request a, b, then a after the cursor restarts. A missing cursor, no ids or an
         * empty id returns false after resetLoading.
         */
        boolean loadItems(int count) {
            if (count > 0) {
                if (slotIterator == null || slotIds.size() == 0) {
                    resetLoading();
                    return false;
                }
                if (!slotIterator.hasNext()) {
                    slotIterator = slotIds.iterator();
                }
                String configSpaceId = slotIterator.next();
                if (TextUtils.isEmpty(configSpaceId)) {
                    LogUtils.error("AdvertisementManager", "AdSlot is null!");
                    resetLoading();
                    return false;
                }

                AdSlot adSlot = buildAdSlot(configSpaceId, count);

                if (LogUtils.enabled) {
                    Log.i("AdvertisementManager", String.format(
                        Locale.getDefault(),
                        "TTReaderFeedAd start loading, configSpaceId=%s", configSpaceId));
                }

                // The callback keeps the config id and the requested count so the reporter can
                // compare them with the result.
                ExpressAdCallback callback = new ExpressAdCallback(adSlot.getCodeId());
                callback.setConfigSpaceId(configSpaceId);
                callback.setRequestNum(count);
                if (adNative != null ) {
                    // The request itself is posted to the main thread, so this method returns
                    // before any ad arrives.
                    AndroidSchedulers.mainThread().scheduleDirect(()-> loadExpressAd(adSlot, callback));
                }
                return true;
            } else {
                return false;
            }
        }

        private void loadExpressAd(AdSlot adSlot, ExpressAdCallback callback) {
            adNative.loadNativeExpressAd(adSlot, callback);
        }

        AdSlot buildAdSlot(String adSpaceId, int count) {
            // Requests count ads for the slot with a fixed 640x320 image size, deep link support,
            // and the express width computed in the constructor.
            return new AdSlot.Builder()
                .setCodeId(adSpaceId)
                .setImageAcceptedSize(640, 320)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(expressWidth, 0)
                .setAdCount(count)
                .build();
        }
    }

    /**
     * Reporter for one load request; getAdId identifies it by the config slot id.
     */
    class ExpressAdCallback extends AdRequestReporter implements TTAdNative.NativeExpressAdListener {
        String spaceId;
        String configSpaceId;

        ExpressAdCallback(String spaceId) {
            this.spaceId = spaceId;
        }

        public void setConfigSpaceId(String configSpaceId) {
            this.configSpaceId = configSpaceId;
        }

        @Override
        public void onError(int code, String message) {
            // The pool is notified before the zero result is reported.
            slotLoader.onLoadError(code, message);
            reportResult(0);
        }

        /**
         * Each ad gets its listener before render() so render results reach the pool. The reported
         * count is ads returned, not ads rendered; a null list reports 0.
         */
        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> templateList) {
            if (templateList != null) {

                for (final TTNativeExpressAd ad : templateList) {
                    ad.setExpressInteractionListener(new ExpressInteractionListener(configSpaceId, ad));
                    ad.render();
                }

                reportResult(templateList.size());
            } else {
                reportResult(0);
            }
        }

        @Override
        public String getAdId() {
            return configSpaceId;
        }
    }

    /**
     * adAttr holds the config slot id and tags every report and toast from this ad.
     */
    class ExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
        String adAttr;
        TTNativeExpressAd expressAd;

        ExpressInteractionListener(String adAttr, TTNativeExpressAd expressAd) {
            this.adAttr = adAttr;
            this.expressAd = expressAd;
        }

        @Override
        public void onAdClicked(View view, int type) {
            if (LogUtils.enabled) {
                ToastUtils.showToastAsync("" + adAttr);
            }

            // Click report carrying the slot id and the current book id.
            ClickReporter.of(EMPTY_TAG)
                    .put("attr", adAttr)
                    .put("curpage_id", ReadActivity.currentBookId)
                    .put("ad_type", EMPTY_TAG).report();
        }

        @Override
        public void onAdShow(View view, int type) {
            if (LogUtils.enabled) {
                ToastUtils.showToastAsync("" + adAttr);
            }

            // Show report carrying the slot id and the current book id, sent through
            // ShowReporter.ofClick.
            ShowReporter.ofClick(EMPTY_TAG)
                    .put("attr", adAttr)
                    .put("curpage_id", ReadActivity.currentBookId)
                    .put("ad_type", EMPTY_TAG).report();
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            // A render failure is handled like a load error with code -1.
            slotLoader.onLoadError(-1, EMPTY_TAG);
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            // The rendered view is wrapped here; only render successes add express ads to the
            // pool, one per call.
            ExpressAdView ad = new ExpressAdView(view.getContext(), view, expressAd);
            slotLoader.onExpressAdsLoaded(adAttr, Collections.singletonList(ad));
        }
    }
}
