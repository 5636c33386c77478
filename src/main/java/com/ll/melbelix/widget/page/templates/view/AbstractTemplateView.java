/*
 * Base for page templates that build a view for a page container and report it through a
 * LoadCallback. load always does its work on the main thread, either directly or by posting to it.
 * loadSync creates the view and either delivers it at once or, when the subclass's resetLoading
 * returns true, parks the callback in an LRU cache keyed by the view until the subclass calls
 * finishLoad. The fallback params, taken from getAdData or built as defaults, hold the preload
 * count and max height and are wrapped into each load's params.
 */
package com.ll.melbelix.widget.page.templates.view;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.MainThread;
import android.support.annotation.Dimension;
import android.util.LruCache;
import android.view.View;

import com.ll.melbelix.pangolin.config.mutable.AdContainerView;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 抽象模板View
 * <p>
 * 负责加载
 */
public abstract class AbstractTemplateView implements PageViewListener {
    private static final String TAG = "TemplateViewDrawable";

    /**
     * Pairs a deferred view's callback with its prepared result until finishLoad runs.
     */
    private static class CacheEntry {
        LoadCallback callback;
        TemplateResult result;
    }

    /**
     * Holds at most ten deferred loads; an entry evicted to make room never has its callback
     * called.
     */
    private LruCache<View, CacheEntry> cache = new LruCache<>(10);

    /**
     * 页面模板数据
     */
    protected TemplateViewParams fallback;

    /**
     * getAdData runs during base construction, before the subclass's own fields are initialized; a
     * null result gives default params.
     */
    public AbstractTemplateView() {
        fallback = getAdData();
        if (this.fallback == null) {
            fallback = new TemplateViewParams();
        }
    }

    /**
     * 创建广告View
     */
    @MainThread
    @Nullable
    public abstract View createView(@NonNull Context context, @NonNull TemplateViewContainer parent, @Nullable TemplateLoadParams loadParams);

    /**
     * 获取广告数据
     */
    @Nullable
    public abstract TemplateViewParams getAdData();


    public abstract void acquire();

    public abstract boolean resetLoading();

    /**
     * 加载广告数据
     */
    @Override
    @Nullable
    @android.support.annotation.AnyThread
    public TemplateResult load(@NonNull TemplateViewContainer pageView, @Nullable LoadCallback callback) {
        // On the main thread the result is returned and also passed to the callback; on any other
        // thread the load is posted to the main thread and null is returned, so the caller must
        // rely on the callback.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return loadSync(pageView, callback);
        } else {
            AndroidSchedulers.mainThread().scheduleDirect(() -> loadAsync(pageView, callback));
            return null;
        }
    }

    /**
     * Posted form of the load. Null from loadSync means either no view or a deferred load, and
     * resetLoading tells these apart so that failure is reported only in the no-view case.
     */
    private void loadAsync(TemplateViewContainer pageView, LoadCallback callback) {
        TemplateResult drawable = loadSync(pageView, callback);
        // A non-null result was already delivered through the callback by loadSync.
        if (drawable == null) {
            if (!resetLoading()) {
                if (callback != null) {
                    callback.onLoadFailed();
                }
            }
        }
    }

    private TemplateResult loadSync(@NonNull TemplateViewContainer pageView, @Nullable LoadCallback callback) {
        // Wraps the shared fallback in load params that are passed to createView and stored on the
        // result.
        TemplateLoadParams loadParams = fallback == null ? null : new TemplateLoadParams(fallback);
        View view = createView(pageView.getContext(), pageView, loadParams);
        // A null view ends the load with null and no callback; on the main thread load simply
        // returns that null.
        if (view == null) {
            return null;
        }
        TemplateResult drawable = new TemplateResult(this);
        drawable.setConfig(loadParams);
        drawable.setView(view);
        if (resetLoading()) {
            // the callback fires later from finishLoad
            cacheView(view, drawable, callback);
            return null;
        } else {
            if (callback != null) {
                callback.onLoaded(drawable);
            }
        }
        return drawable;
    }

    private void cacheView(View view, TemplateResult result, LoadCallback callback) {
        if (view == null) {
            return;
        }
        CacheEntry entry = new CacheEntry();
        entry.callback = callback;
        entry.result = result;
        cache.put(view, entry);
    }

    /**
     * Called by a subclass when a deferred view is done: success with a stored result calls
     * onLoaded, otherwise onLoadFailed. Unknown views are ignored, and the entry is removed so a
     * second call for the same view does nothing.
     */
    protected void finishLoad(boolean success, @NonNull View contentView) {
        if (contentView == null) {
            return;
        }
        CacheEntry entry = cache.get(contentView);
        if (entry == null) {
            return;
        }
        LoadCallback callback = entry.callback;
        TemplateResult result = entry.result;
        if (callback != null) {
            if (success && result != null) {
                callback.onLoaded(result);
            } else {
                callback.onLoadFailed();
            }
        }
        cache.remove(contentView);
    }

    /**
     * Drops deferred loads without calling their callbacks, then calls the subclass's acquire.
     */
    @Override
    public void destroy() {
        cache.evictAll();
        acquire();
    }

    /**
     * 回收View
     */
    @Override
    public void recycleView(@NonNull View view) {
        if (view instanceof AdContainerView) {
            AdContainerView adContainerView = (AdContainerView) view;
            adContainerView.clearAd();
        }
    }

    /**
     * 预加载N个
     */
    @Override
    public void loadItems(@Dimension int count) {
        fallback.setPreloadCount(count);
    }

    /**
     * Returns the whole fallback params object, which getViewParams also returns.
     */
    @NonNull
    @Override
    public TemplateViewParams getPreloadCount() {
        return fallback;
    }

    @NonNull
    public TemplateViewParams getViewParams() {
        return getPreloadCount();
    }

    /**
     * Stored on fallback, which every later load copies.
     */
    @Override
    public void setMaxAdHeight(int maxAdHeight) {
        fallback.setMaxHeight(maxAdHeight);
    }
}
