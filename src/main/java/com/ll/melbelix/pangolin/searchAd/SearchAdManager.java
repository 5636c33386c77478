/*
 * Keeps a small pool of search-result ads fetched from the server and turns them into reusable ad
 * views. The constructor starts the first fetch through loadBatch; each fetch runs on the IO
 * scheduler, and its result comes back on the main thread, where it is handed to the inherited
 * pool or triggers a loading reset. obtainView takes one pooled ad, wraps it in a FeedAdItem and
 * binds it to a cached or new SearchAdView. While a fetch subscription exists, the manager also
 * listens on RxBus for WebViewState events and may post a RewardVideoEvent. release tears down
 * both subscriptions; a later load creates them again.
 */
package com.ll.melbelix.pangolin.searchAd;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.ll.melbelix.RxBus;
import com.ll.melbelix.pangolin.AdRequestReporter;
import com.ll.melbelix.pangolin.ViewPool;
import com.ll.melbelix.pangolin.config.mutable.ObjectPool;
import com.ll.melbelix.pangolin.csj.RewardVideoEvent;
import com.ll.melbelix.pangolin.searchAd.api.SearchAdRepository;
import com.ll.melbelix.pangolin.searchAd.searchResultAd.SearchResultAd;
import com.ll.melbelix.pangolin.searchAd.view.SearchAdView;
import com.ll.melbelix.pangolin.torchfeed.model.FeedAdItem;
import com.ll.melbelix.reader.ReaderManager;
import com.ll.melbelix.reader.module.bean.ReaderMissionBean;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.webview.state.WebViewState;
import com.ll.melbelix.widget.page.templates.tips.RewardVideoQuota;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class SearchAdManager extends ObjectPool {

    /**
     * Ad id shared by the request reporter and by every show, click and error report from this
     * package.
     */
    public static final String ATTR = "s221c471d9b";

    /**
     * Holds up to 3 SearchAdView instances, so obtainView can rebind an existing view instead of
     * inflating a new one.
     */
    private ViewPool<SearchAdView> viewPool = new ViewPool<>(3);

    /**
     * RxBus subscription for WebViewState events; created at most once while it is still live.
     */
    private Disposable searchDisposable;
    /**
     * Holds the in-flight fetch subscriptions; release disposes it and sets it to null, and
     * loadItems rebuilds it when needed.
     */
    private CompositeDisposable compositeDisposable;

    private SearchAdRepository repository = new SearchAdRepository();
    /**
     * Returned by getCapacity, so the pool holds at most two ads.
     */
    private static final int MAX_AD_COUNT = 2;

    /**
     * Package-private; starts loading as soon as it is built, sized by the pool's
     * getAvailableCount.
     */
    SearchAdManager() {
        loadBatch(getAvailableCount());
    }

    /**
     * Clears the inherited pool first, then drops the cached views that may still show its ads.
     */
    @Override
    public void recycleAll() {
        super.recycleAll();
        viewPool.clear();
    }

    /**
     * Cancels pending fetches and the WebViewState listener and empties the view cache; a later
     * loadItems call recreates both subscriptions.
     */
    public void release() {
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }

        if (searchDisposable != null) {
            searchDisposable.dispose();
            searchDisposable = null;
        }

        viewPool.clear();
    }

    /**
     * Synchronized so that two concurrent loads cannot each create their own CompositeDisposable
     * or WebViewState subscription. A count of 0 or less sends no request and returns false;
     * otherwise one request asking for count ads is started and true is returned at once, before
     * any result arrives.
     */
    private synchronized boolean loadItems(int count) {
        if (count <= 0) {
            return false;
        }

        // A fresh reporter per request, so each fetch reports its own result count.
        final SearchAdRequest req = new SearchAdRequest();
        req.setRequestNum(count);
        Disposable disposable = repository.fetchAds(count)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ads -> handleResult(req, ads), throwable -> handleError(req, throwable));

        // Recreated here because release may have disposed it and set it to null.
        if (compositeDisposable == null || compositeDisposable.isDisposed()) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);

        // Subscribes only when no live listener exists, so repeated loads do not stack handlers on
        // the bus.
        if (searchDisposable == null || searchDisposable.isDisposed()) {
            searchDisposable = RxBus.getInstance().observe(WebViewState.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(SearchAdManager::grantFreeAdTime);
        }

        return true;
    }

    /**
     * A non-empty list is reported with its size and handed to the pool's releaseAll. A null or
     * empty list reports 0 and resets the loading state instead, so a later load can be tried.
     */
    private void handleResult(SearchAdRequest req, List ads) throws Exception {
        if (ads != null && ads.size() > 0) {
            req.reportResult(ads.size());
            releaseAll(ads);
        } else {
            req.reportResult(ads != null ? ads.size() : 0);
            resetLoading();
        }
    }

    /**
     * A failed fetch sends an error stat, logs the throwable, resets loading and reports a result
     * of 0.
     */
    private void handleError(SearchAdRequest req, Throwable throwable) throws Exception {
        ShowReporter.ofClick("ggtcsn")
                .put("curpage_id", ReadActivity.currentBookId)
                .put("attr", ATTR)
                .put("ad_type", "qh_search")
                .put("error_type", "qh_search exception")
                .report();
        LogUtils.error("SearchAdViewGenerator", "Failed to load search result AD!", throwable);

        resetLoading();

        req.reportResult(0);
    }

    @Override
    protected boolean loadBatch(int count) {
        return loadItems(count);
    }

    /**
     * Hook with an empty body, called once for each item the pool binds.
     */
    protected void onAdLoaded(@NonNull SearchResultAd item) {

    }

    @Override
    protected void bindItem(@NonNull Object item) {
        onAdLoaded((SearchResultAd) item);
    }

    @Override
    protected int getPreloadCount() {
        return 1;
    }

    @Override
    public int getCapacity() {
        return MAX_AD_COUNT;
    }

    /**
     * Acts only when the event's second value is 0 and its first value equals
     * SearchAdView.REQUEST_CODE_REWARD, the request code that SearchAdView puts into the landing
     * page bundle. If the watch-limit check for "_add_free_ad_time" returns false, it posts a
     * RewardVideoEvent with reward type 3 and count 3.
     */
    private static void grantFreeAdTime(final WebViewState state) throws Exception {
        if (state.getSecond() == 0 && state.getFirst() == SearchAdView.REQUEST_CODE_REWARD) {
            ReaderMissionBean missionBean = ReaderManager.getInstance().getMission();
            if (!RewardVideoQuota.checkWatchLimit(missionBean, "_add_free_ad_time", true)) {
                RewardVideoEvent event = new RewardVideoEvent();
                event.setRewardType(3);
                event.setRewardCount(3);
                RxBus.getInstance().post(event);
            }
        }
    }

    /**
     * Returns null when the pool has no ad, after sending a "nodata" error stat. Otherwise a
     * cached view is rebound with bindAd, or a new view is built and put into viewPool.
     */
    View obtainView(Context context, boolean adEnabled) {
        SearchResultAd ad = (SearchResultAd) acquire();
        if (ad == null) {
            ShowReporter.ofClick("ggtcsn")
                    .put("curpage_id", ReadActivity.currentBookId)
                    .put("attr", ATTR)
                    .put("ad_type", "qh_search")
                    .put("error_type", "nodata")
                    .report();
            return null;
        }

        FeedAdItem item = new FeedAdItem(ATTR);
        item.setSearchAd(ad);

        SearchAdView view = viewPool.acquire();
        if (view == null) {
            view = new SearchAdView(context, item);
            viewPool.release(view);
        } else {
            view.bindAd(item);
        }

        return view;
    }

    /**
     * Request reporter whose ad id is always ATTR.
     */
    static class SearchAdRequest extends AdRequestReporter {

        @Override
        public String getAdId() {
            return ATTR;
        }
    }
}
