/*
 * Keeps a pool of feed ads and hands them out as template views, cycling through configured slot
 * ids. updateKeywords stores the ids and starts a batch; FeedSlotLoader.loadItems calls loadFeedAd
 * directly for the next id. FeedAdCallback passes the returned ads to onFeedAdsLoaded, which wraps
 * each in a FeedAdItem and puts it into the pool. buildView takes an item out, binds it to a
 * FeedAdView taken from adViewPool or newly created, and wraps that in an AdContainerView. Unlike
 * the express loader, adNative is created in the constructor, so loading does not wait for an
 * Activity.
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
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.ll.melbelix.App;
import com.ll.melbelix.pangolin.AdManager;
import com.ll.melbelix.pangolin.AdRequestReporter;
import com.ll.melbelix.pangolin.AdTemplate;
import com.ll.melbelix.pangolin.AdViewFactory;
import com.ll.melbelix.pangolin.ViewPool;
import com.ll.melbelix.pangolin.config.mutable.AdContainerView;
import com.ll.melbelix.pangolin.config.mutable.AdLoadable;
import com.ll.melbelix.pangolin.config.mutable.ObjectPool;
import com.ll.melbelix.pangolin.torchfeed.model.FeedAdItem;
import com.ll.melbelix.pangolin.csj.view.FeedAdView;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.ToastUtils;
import com.ll.melbelix.utils.UIUtils;
import com.ll.melbelix.widget.page.templates.view.AbstractTemplateView;
import com.ll.melbelix.widget.page.templates.view.TemplateLoadParams;
import com.ll.melbelix.widget.page.templates.view.TemplateViewContainer;
import com.ll.melbelix.widget.page.templates.view.TemplateViewParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 穿山甲In-Feed按位置循环填充广告
 */
public class CsjFeedAdLoader extends AbstractTemplateView implements AdLoadable, AdViewFactory, AdTemplate {

    /**
     * Returned by FeedSlotLoader.getCapacity as the pool capacity.
     */
    private static final int SLOT_TYPE = 2;

    /**
     * Created from the application context at construction, so onActivityAttached has nothing to
     * set up.
     */
    private TTAdNative adNative;
    @Nullable
    private WeakReference<Activity> activityRef;
    private FeedSlotLoader slotLoader;
    private LinkedBlockingQueue<String> slotIds;
    private double heightRatio = 5.0;
    private Iterator<String> slotIterator;
    private int position = -1;

    /**
     * Reuses FeedAdView instances across buildView calls; release() and acquire() clear it.
     */
    private ViewPool<FeedAdView> adViewPool = new ViewPool<>(3);

    public CsjFeedAdLoader() {
        super();
        adNative = AdInitializer.getInstance().createAdNative(App.getContext());
        slotLoader = new FeedSlotLoader();
        slotIds = new LinkedBlockingQueue<>();
    }

    @Override
    public Object createAd(Context context) {
        return createAdView(context);
    }

    public AdContainerView createAdView(Context context) {
        return buildView(context);
    }

    /**
     * An empty list keeps the previous ids. Otherwise the ids are replaced, the cursor is
     * restarted, and the pool is asked to load as many as it has room for.
     */
    @Override
    public void updateKeywords(List keywords) {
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
        this.position = position;
    }

    @Override
    public void release() {
        // Recycles pooled ad items and also empties the view pool.
        slotLoader.recycleAll();
        adViewPool.clear();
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
     * Resolves the Activity the same way as the express loader and returns null on an empty pool
     * (with a nodata report) or when no Activity is found. A pooled view is rebound to the new
     * item. Otherwise a new view is built for it.
     */
    private AdContainerView buildView(Context context) {
        FeedAdItem ad = (FeedAdItem) slotLoader.acquire();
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
        if (ad == null) {
            ShowReporter.ofClick("").put("ad_type", "source_csj")
                .put("error_type", "nodata").report();
            return null;
        }
        if (activity == null) {
            return null;
        }

        FeedAdView adView = adViewPool.acquire();
        if (adView == null) {
            adView = new FeedAdView(activity, ad);
            // The newly created view is handed to adViewPool.release at once while it is still
            // used for this container.
            adViewPool.release(adView);
        } else {
            adView.bindAd(ad);
        }

        AdContainerView view = new AdContainerView(activity, position, heightRatio, this);
        view.setMaxAdHeight(getViewParams().getMaxHeight());
        view.setAdView(adView);
        view.setLayoutParams(TemplateViewContainer.createLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }


    @Nullable
    @Override
    public TemplateViewParams getAdData() {
        TemplateViewParams tvp = new TemplateViewParams();
        tvp.setHeight(DisplayUtils.px2dip(AdManager.getInstance().getAdHeight()));
        return tvp;
    }

    @Override
    public void acquire() {
        // Drops the remembered Activity and empties the view pool, so the next buildView creates
        // fresh views.
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        adViewPool.clear();
    }


    @Nullable
    @Override
    public View createView(@NonNull Context context, @NonNull ViewGroup viewGroup) {
        return buildView(context);
    }

    @Override
    public void onActivityAttached(Activity activity) {

    }

    @Override
    public boolean resetLoading() {
        return false;
    }

    @Override
    public String getName() {
        return "CSJFeedTemplateViewAdLoader";
    }


    /**
     * Pool subclass whose preload count is the number of slot ids and whose capacity is SLOT_TYPE.
     * Bound items are rendered on the calling thread.
     */
    class FeedSlotLoader extends ObjectPool {

        @Override
        protected void bindItem(@NonNull Object adData) {
            final FeedAdItem ad = (FeedAdItem) adData;
            renderAd(ad);
        }

        @Override
        protected int getPreloadCount() {
            return slotIds.size();
        }

        protected void renderAd(@NonNull FeedAdItem item) {
            item.render();
        }

        @Override
        protected boolean loadBatch(int count){
            return loadItems(count);
        }

        /**
         * Each TTFeedAd becomes its own FeedAdItem tagged with spaceId, so two ads yield two
         * pooled items. A null or empty list shows a debug toast and calls resetLoading.
         */
        void onFeedAdsLoaded(String spaceId, List<TTFeedAd> ads) {

            if (ads != null && ads.size() != 0) {
                List<FeedAdItem> adItemList = new ArrayList<>(ads.size());
                for (TTFeedAd tad : ads) {
                    FeedAdItem fai = new FeedAdItem(spaceId);
                    fai.setFeedAd(tad);
                    adItemList.add(fai);
                }
                releaseAll(adItemList);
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
            return SLOT_TYPE;
        }

        /**
         * A count of 0 or less sends nothing and returns false. The cursor wraps to the first id
         * after the last, so ids are requested in a repeating cycle. A missing cursor, no ids or
         * an empty id returns false after resetLoading.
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

                FeedAdCallback callback = new FeedAdCallback(adSlot.getCodeId());
                callback.setConfigSpaceId(configSpaceId);
                callback.setRequestNum(count);
                // Issued directly on the calling thread, without posting to the main thread.
                adNative.loadFeedAd(adSlot, callback);
                return true;
            } else {
                return false;
            }
        }

        AdSlot buildAdSlot(String adSpaceId, int count) {
            // Requests count ads with a fixed 592x333 image size, deep link support and
            // orientation value 1.
            return new AdSlot.Builder()
                .setCodeId(adSpaceId)
                .setImageAcceptedSize(592, 333)
                .setSupportDeepLink(true)
                .setAdCount(count)
                .setUserID("")
                .setOrientation(1)
                .build();
        }
    }

    /**
     * Reporter for one feed request; spaceId is the slot's code id and tags the pooled items,
     * while getAdId returns the config id.
     */
    class FeedAdCallback extends AdRequestReporter implements TTAdNative.FeedAdListener {
        String spaceId;
        String configSpaceId;

        FeedAdCallback(String spaceId) {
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

        @Override
        public void onFeedAdLoad(List<TTFeedAd> ads) {
            // The ads are pooled before the count is reported; a null list reports 0 and takes the
            // pool's empty branch.
            slotLoader.onFeedAdsLoaded(spaceId, ads);
            if (ads != null) {
                reportResult(ads.size());
            } else {
                reportResult(0);
            }
        }

        @Override
        public String getAdId() {
            return configSpaceId;
        }
    }
}
