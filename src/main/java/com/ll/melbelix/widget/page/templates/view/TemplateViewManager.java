/*
 * A single shared registry that ties page drawables to their view sources, the shared container
 * and a small bitmap pool. Sources are registered by name, and createDrawableForKey builds a
 * TemplateViewDrawable from one and tracks it through a weak reference. dispatchState forwards
 * page states to each live drawable on the main thread and remembers the last one, which drawables
 * created with bindTarget receive right after creation. obtainBitmap renders a measured view into
 * a pooled bitmap keyed by size and config. clearCache drops the page config, the container, the
 * tracked drawables and the pool, and destroys every source.
 */
package com.ll.melbelix.widget.page.templates.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.ll.melbelix.pangolin.AdTemplate;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.widget.page.PageLoader;
import com.ll.melbelix.widget.page.PageRenderer;
import com.ll.melbelix.widget.page.TxtPage;
import com.ll.melbelix.widget.page.templates.view.bitmap.BitmapPool;
import com.ll.melbelix.widget.page.templates.view.bitmap.RecyclableBitmap;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TemplateViewManager {
    private static final String TAG = "TemplateViewDrawable";
    /**
     * Capacity passed to the BitmapPool.
     */
    private static final int POOL_SIZE = 3;

    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static TemplateViewManager instance = null;

    private TemplateViewContainer container;

    private BitmapPool bitmapPool = new BitmapPool(POOL_SIZE);

    @Nullable
    private PageRenderer pageConfig;

    /**
     * Last dispatched state, -1 before any dispatch. applyState hands it to drawables created with
     * bindTarget.
     */
    private int currentState = -1;
    /**
     * Weak references let collected drawables drop out on the next dispatch. The copy-on-write
     * list lets dispatch iterate while entries are removed.
     */
    private List<WeakReference<TemplateViewDrawable>> drawables = new CopyOnWriteArrayList<>();
    /**
     * Scratch list reused by each dispatch to collect cleared references.
     */
    private List<WeakReference<TemplateViewDrawable>> staleRefs = new ArrayList<>();

    /**
     * Keyed by ad position id. Putting an existing key replaces the earlier source.
     */
    private Map<String, PageViewListener> sources = new HashMap<>();

    public static TemplateViewManager getInstance() {
        if (instance == null) {
            instance = new TemplateViewManager();
        }
        return instance;
    }

    private TemplateViewManager() {

    }

    @Nullable
    RecyclableBitmap obtainBitmap(@NonNull View backend, @Nullable TemplateViewParams params) {
        try {
            if (params == null) {
                params = new TemplateViewParams();
            }
            int width = backend.getMeasuredWidth();
            int height = backend.getMeasuredHeight();
            if (height <= 0 || width <= 0) {
                return null;
            }
            String key = width + "x" + height + "-" + params.getBitmapConfig().name();
            RecyclableBitmap bitmap = bitmapPool.get(key);
            if (bitmap == null) {
                LogUtils.info(TAG, "create new ManagedBitmap! key=" + key);
                Bitmap localBitmap = Bitmap.createBitmap(width, height, params.getBitmapConfig());
                bitmap = new RecyclableBitmap(localBitmap, key);
                bitmap.setInUse(true);
                bitmapPool.add(bitmap);
            }
            // Renders the view's current state into the bitmap on the calling thread.
            backend.draw(new Canvas(bitmap.getBitmap()));
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public void addSource(@NonNull PageViewListener source) {
        // The source's own name becomes its key.
        putSource(source.getName(), source);
    }

    public void putSource(@NonNull String adPosId, @NonNull PageViewListener source) {
        this.sources.put(adPosId, source);
    }

    public PageViewListener getSource(@NonNull String adPosId) {
        return this.sources.get(adPosId);
    }

    @NonNull
    public List<PageViewListener> getSources() {
        // Returns a new list, so callers can change it without touching the registry.
        List<PageViewListener> sources = new ArrayList<>(this.sources.size());
        for (Map.Entry<String, PageViewListener> entry : this.sources.entrySet()) {
            sources.add(entry.getValue());
        }
        return sources;
    }

    public void setPageConfig(PageRenderer config) {
        this.pageConfig = config;
    }

    @Nullable
    public PageRenderer getPageConfig() {
        return pageConfig;
    }

    public void setContainer(@NonNull TemplateViewContainer container) {
        this.container = container;
    }

    @Nullable
    public TemplateViewContainer getContainer() {
        return container;
    }

    @Nullable
    public TemplateViewDrawable createDrawableForKey(@NonNull String key) {
        return createDrawableForKey(key, false);
    }

    @Nullable
    public TemplateViewDrawable createDrawableForKey(@NonNull String key, boolean bindTarget) {
        PageViewListener source = getSource(key);
        if (source == null) {
            return null;
        }
        return createDrawableAndLoad(source, bindTarget);
    }

    public TemplateViewDrawable createDrawable(@NonNull PageViewListener source) {
        return createDrawableAndLoad(source, false);
    }

    public TemplateViewDrawable createDrawableAndLoad(@NonNull PageViewListener source, boolean bindTarget) {
        TemplateViewDrawable drawable = new TemplateViewDrawable(this, source);
        if (bindTarget) {
            // Scheduled rather than run inline, so the caller gets the drawable first, and it
            // receives the current state afterwards on the main thread.
            AndroidSchedulers.mainThread().scheduleDirect(() -> applyState(drawable));
        }
        drawables.add(new WeakReference<>(drawable));
        return drawable;
    }

    private void applyState(TemplateViewDrawable drawable) {
        drawable.onStateChanged(currentState);
    }

    @MainThread
    public void dispatchState(int state) {
        for (WeakReference<TemplateViewDrawable> weakReference : this.drawables) {
            TemplateViewDrawable drawable = weakReference == null ? null : weakReference.get();
            if (drawable == null) {
                staleRefs.add(weakReference);
            } else {
                drawable.onStateChanged(state);
            }
        }
        drawables.removeAll(staleRefs);
        staleRefs.clear();
        currentState = state;
    }

    @Deprecated
    public void prepareLayout(PageRenderer config) {
        scheduleLayout(config);
    }

    @Deprecated
    public void scheduleLayout(PageRenderer config) {
        int targetMargin = (config.getViewHeight() - config.getContentHeight()) / 2;
        if (this.container == null) {
            return;
        }
        AndroidSchedulers.mainThread().scheduleDirect(() -> resetContainerMargins());
    }

    private void resetContainerMargins() {
        TemplateViewContainer container = this.container;
        if (container == null) {
            return;
        }
        ViewGroup.LayoutParams lp = container.getLayoutParams();
        // Margins are reset only when the container's params are MarginLayoutParams.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
            mlp.topMargin = 0;
            mlp.bottomMargin = 0;
            container.setLayoutParams(mlp);
        }
    }

    @Nullable
    public TxtPage getCurrentPage() {
        if (pageConfig == null) {
            return null;
        }
        PageLoader loader = pageConfig.getListener();
        if (loader == null) {
            return null;
        }
        TxtPage target = loader.getCurrentPage();
        if (target == null) {
            return null;
        }
        return target;
    }

    public void postTurn(final boolean turnToNext) {
        // Turns become states on the main thread: true dispatches 5 and false dispatches 6.
        AndroidSchedulers.mainThread().scheduleDirect(() -> dispatchTurn(turnToNext));
    }

    private void dispatchTurn(boolean turnToNext) {
        if (turnToNext) {
            dispatchState(5);
        } else {
            dispatchState(6);
        }
    }

    public void releaseSources() {
        // Destroys and removes only AdTemplate sources; others stay registered. Keys are collected
        // first so the map is not changed while its entries are iterated.
        List<String> removes = new ArrayList<>();
        for (Map.Entry<String, PageViewListener> entry : sources.entrySet()) {
            if (entry.getValue() instanceof AdTemplate) {
                removes.add(entry.getKey());
                entry.getValue().destroy();
            }
        }
        for (String remove : removes) {
            sources.remove(remove);
        }
    }

    /**
     * Only unregisters the source and does not destroy it. Returns false for an empty id or an
     * unknown key.
     */
    public boolean removeSource(@NonNull String adPosId) {
        if (TextUtils.isEmpty(adPosId)) {
            return false;
        }
        return this.sources.remove(adPosId) != null;
    }

    /**
     * Tracked drawables are dropped from the list without calling release. Every source is
     * destroyed but stays registered. An error while removing container views is logged and
     * ignored.
     */
    public void clearCache() {
        pageConfig = null;
        drawables.clear();
        if (container != null) {
            try {
                container.removeAllViewsInLayout();
            } catch (Exception e) {
                LogUtils.error(TAG, "Error remove views while clearPageCache");
            }
            container = null;
        }
        for (Map.Entry<String, PageViewListener> entry : sources.entrySet()) {
            entry.getValue().destroy();
        }
        bitmapPool.clear();
    }
}
