/*
 * Keeps a pool of Torch semi-native feed ads filled and wraps each pooled ad in an ad view for
 * page templates. updateKeywords supplies the space ids and starts a load. AdSpaceRotator then
 * asks the Torch loader for ads from one id at a time, in turn, and SpaceLoadListener moves the
 * results into the pool. buildAdView takes one item from the pool, reuses a cached view for
 * non-video ads or makes a new one, and puts it in an AdContainerView. Loading needs a live
 * activity, which onActivityAttached supplies or buildAdView records; acquire drops it.
 */
package com.ll.melbelix.pangolin.torchfeed;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;
import com.ll.melbelix.pangolin.AdManager;
import com.ll.melbelix.pangolin.AdRequestReporter;
import com.ll.melbelix.pangolin.AdTemplate;
import com.ll.melbelix.pangolin.AdViewFactory;
import com.ll.melbelix.pangolin.ViewPool;
import com.ll.melbelix.pangolin.config.mutable.AdContainerView;
import com.ll.melbelix.pangolin.config.mutable.AdLoadable;
import com.ll.melbelix.pangolin.config.mutable.ObjectPool;
import com.ll.melbelix.pangolin.torchfeed.model.FeedAdItem;
import com.ll.melbelix.pangolin.torchfeed.view.FeedAdView;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.utils.UIUtils;
import com.ll.melbelix.widget.page.templates.view.AbstractTemplateView;
import com.ll.melbelix.widget.page.templates.view.TemplateLoadParams;
import com.ll.melbelix.widget.page.templates.view.TemplateViewContainer;
import com.ll.melbelix.widget.page.templates.view.TemplateViewParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Shared state: rotator, spaceIds, spaceIterator and activityRef are read by the inner rotator and
 * listener classes as well as by the view-building path.
 */
public class TorchFeedAdLoader extends AbstractTemplateView implements AdLoadable, AdViewFactory, AdTemplate {
    /**
     * Returned by AdSpaceRotator.getCapacity.
     */
    private static final int MAX_CONCURRENT_REQUESTS = 2;

    /**
     * Round-robin cursor over spaceIds; loadItems rewinds it when it runs out, and updateKeywords
     * replaces it.
     */
    private Iterator<String> spaceIterator;
    /**
     * Weak, so the loader never keeps a finished activity alive; loadItems refuses to request ads
     * while this is null or cleared.
     */
    @Nullable
    private WeakReference<Activity> activityRef;
    /**
     * Passed to every AdContainerView built by buildAdView; setRatio changes it for later
     * containers only.
     */
    private double maxHeightRatio = 5.0;
    /**
     * Starts at -1 until loadBatch stores a mode; passed as-is to AdContainerView.
     */
    private int layoutMode = -1;
    /**
     * Holds views for non-video ads so they can be rebound to new ads instead of inflated again;
     * constructed with 3.
     */
    private ViewPool<FeedAdView> adCache = new ViewPool<>(3);
    private AdSpaceRotator rotator = new AdSpaceRotator();
    /**
     * Space ids to request from, in insertion order; LinkedBlockingQueue rejects null elements.
     */
    private LinkedBlockingQueue<String> spaceIds = new LinkedBlockingQueue<>();

    @Override
    public Object createAd(Context context) {
        return getAdView(context);
    }

    @Override
    public void updateKeywords(List keywordList) {
        if (keywordList.size() == 0) return;

        spaceIds.clear();
        spaceIds.addAll(keywordList);
        spaceIterator = spaceIds.iterator();
        rotator.loadBatch(rotator.getAvailableCount());
    }

    @Override
    public void setRatio(double maxHeightRatio) {
        this.maxHeightRatio = maxHeightRatio;
    }

    @Override
    public void loadBatch(int mode) {
        layoutMode = mode;
    }

    @Override
    public void release() {
        rotator.recycleAll();
        adCache.clear();
    }

    @Override
    public void onActivityAttached(Activity activity) {
        // Clears the old reference before replacing it, so no stale activity is left reachable
        // through it.
        if (activityRef != null) {
            activityRef.clear();
        }
        activityRef = new WeakReference<>(activity);
    }

    @Override
    public boolean resetLoading() {
        return false;
    }

    @Override
    public String getName() {
        return "TorchAdTemplateViewLoader";
    }

    @Nullable
    @Override
    public View createView(@NonNull Context context, @NonNull TemplateViewContainer container, @Nullable TemplateLoadParams param) {
        return buildAdView(context);
    }

    @Nullable
    @Override
    public TemplateViewParams getAdData() {
        // The maximum height comes from AdManager's ad height, converted from pixels to dip.
        TemplateViewParams p = new TemplateViewParams();
        p.setMaxHeight(DisplayUtils.px2dip(AdManager.getInstance().getAdHeight()));
        return p;
    }

    @Nullable
    @Override
    public View createView(@NonNull Context context, @NonNull ViewGroup container) {
        return buildAdView(context);
    }

    @Override
    public void acquire() {
        if (activityRef != null) {
            activityRef.clear();
            activityRef = null;
        }
        adCache.clear();
    }

    @Override
    public boolean hasCachedItems(boolean b) {
        return rotator.hasCachedItems(b);
    }

    public AdContainerView getAdView(Context placeholderView) {
        return buildAdView(placeholderView);
    }

    private AdContainerView buildAdView(Context context) {
        // The ad is taken from the pool before the activity is resolved, so if no activity is
        // found the ad must be released below.
        FeedAdItem ad = (FeedAdItem) rotator.acquire();
        Activity activity = null;
        try {
            activity = UIUtils.getActivity(context);
        } catch (UIUtils.ActivityNotFoundException e) {
            // When the context is not an activity, the last attached activity is used instead.
            LogUtils.error("AD view's context must be Activity!");
            if (activityRef != null) {
                activity = activityRef.get();
            }
        }
        // Records the resolved activity only when no live one is held, so later loads can run even
        // if onActivityAttached was never called.
        if (activity != null && (activityRef == null || activityRef.get() == null)) {
            activityRef = new WeakReference<>(activity);
        }

        // Empty pool: a no-data event is reported and no view is returned.
        if (ad == null) {
            ShowReporter.ofClick("ggtcsn")
                    .put("ad_type", "source_juhe")
                    .put("error_type", "nodata")
                    .report();
            return null;
        }
        // No activity means no view can be built; the taken ad is closed through recycleAd and not
        // returned to the pool.
        if (activity == null) {
            rotator.recycleAd(ad);
            return null;
        }

        FeedAdView adView;
        // Ads with video always get a new view; only image ads share the cached views.
        if (ad.getNativeAd() != null && ad.getNativeAd().hasVideo()) {
            // 有视频就不缓存了
            adView = new FeedAdView(activity, ad);
        } else {
            adView = adCache.acquire();
            // An empty cache yields a new view, which is also handed to the cache; a cached view
            // is rebound to this ad with bindAd.
            if (adView == null) {
                adView = new FeedAdView(activity, ad);
                adCache.release(adView);
            } else {
                adView.bindAd(ad);
            }
        }

        AdContainerView container = new AdContainerView(activity, layoutMode, maxHeightRatio, this);
        // The container's height limit comes from the template view params, beside the ratio and
        // mode passed to its constructor.
        container.setMaxAdHeight(getViewParams().getMaxHeight());
        container.setAdView(adView);
        container.setLayoutParams(TemplateViewContainer.createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    /**
     * One listener per request: it keeps the space id it asked for, stores the results in the pool
     * and reports how many ads came back.
     */
    class SpaceLoadListener extends AdRequestReporter implements TorchAdLoaderListener {

        String spaceId;

        SpaceLoadListener(String spaceId) {
            this.spaceId = spaceId;
        }

        @Override
        public void onAdLoadSuccess(Object ads) {
            handleAds((List) ads);
        }

        /**
         * A null list still reaches storeAds, which treats it like an empty result, and is
         * reported as 0 ads.
         */
        public void handleAds(List<TorchSemiNativeAd> ads) {
            rotator.storeAds(spaceId, ads);
            if (ads != null) {
                reportResult(ads.size());
            } else {
                reportResult(0);
            }
        }

        @Override
        public void onAdLoadFailed(int statusCode, String message) {
            rotator.onError(statusCode, message);
            reportResult(0);
        }

        @Override
        public String getAdId() {
            return spaceId;
        }
    }

    /**
     * Pool of FeedAdItem objects; ObjectPool decides when to call loadBatch, and each call here
     * becomes one Torch request to the next space id.
     */
    class AdSpaceRotator extends ObjectPool {

        @Override
        protected void destroyItem(@NonNull Object data) {
            recycleAd((FeedAdItem) data);
        }

        /**
         * Synchronized so two loads cannot advance the shared cursor at once. Returns true only
         * when a request was sent. Example: with ids [A, B] and count 2, three calls request 2 ads
         * from A, then B, then A again.
         */
        private synchronized boolean loadItems(int count) {
            if (count <= 0) return false;

            // Needs space ids, a cursor and a live activity; without them no request is made and
            // false is returned.
            if (spaceIterator == null || spaceIds.size() == 0 || activityRef == null || activityRef.get() == null) {
                resetLoading();
                return false;
            }

            // Wrap-around that makes the order round-robin.
            if (!spaceIterator.hasNext()) {
                spaceIterator = spaceIds.iterator();
            }

            String spaceId = spaceIterator.next();
            if (spaceId == null) {
                resetLoading();
                return false;
            }

            // The ad count is set on both the space and the listener, so the report can compare
            // the requested count with the returned count.
            TorchAdSpace adSpace = new TorchAdSpace(spaceId);
            adSpace.setAdNum(count);
            SpaceLoadListener listener = new SpaceLoadListener(spaceId);
            listener.setRequestNum(count);
            TorchAd.getSemiNativeAdLoader(activityRef.get(), listener, adSpace).loadAds();
            return true;
        }

        @Override
        protected boolean loadBatch(int batchCount) {
            return loadItems(batchCount);
        }

        @Override
        protected int getPreloadCount() {
            return spaceIds.size();
        }

        protected void recycleAd(@NonNull FeedAdItem ad) {
            ad.release();
        }


        void storeAds(String spaceId, List<TorchSemiNativeAd> ads) {
            // Each Torch ad becomes its own FeedAdItem, keyed by the ad's own source space id, and
            // the whole list goes into the pool through releaseAll. A null or empty list falls
            // through to resetLoading.
            if (ads != null && ads.size() > 0) {
                List<FeedAdItem> feedAds = new ArrayList<>(ads.size());
                for (TorchSemiNativeAd ad : ads) {
                    FeedAdItem item = new FeedAdItem(ad.getAdSourceSpaceId());
                    item.setNativeAd(ad);
                    feedAds.add(item);
                }
                releaseAll(feedAds);
            } else {
                resetLoading();
            }
        }

        public void onError(int statusCode, String message) {
            resetLoading();
        }

        @Override
        public int getCapacity() {
            return MAX_CONCURRENT_REQUESTS;
        }
    }
}
