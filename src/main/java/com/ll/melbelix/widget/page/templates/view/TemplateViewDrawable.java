/*
 * Draws a page-embedded view onto the page canvas as a bitmap snapshot, and keeps the real view,
 * attached to the manager's shared container, in step with page states. drawPage asks the source
 * to load a TemplateResult, then moves to the main thread to attach the view; after the view's own
 * post it snapshots the view into a pooled bitmap drawn at the given margins. onStateChanged,
 * driven by the manager's dispatchState, shows, hides or moves the live view. release detaches and
 * recycles the view and marks the drawable destroyed until bindView clears that flag. onLoaded
 * swaps in a holder, redraws, and may schedule a ViewApplyTask that later calls onLoaded again.
 */
package com.ll.melbelix.widget.page.templates.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.AnyThread;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ll.melbelix.utils.DisplayUtils;
import com.ll.melbelix.utils.LogUtils;
import com.ll.melbelix.widget.page.PageRenderer;
import com.ll.melbelix.widget.page.TxtPage;
import com.ll.melbelix.widget.page.templates.AdPage;
import com.ll.melbelix.widget.page.templates.view.bitmap.RecyclableBitmap;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TemplateViewDrawable extends AdPage implements LoadCallback {
    private static final String TAG = "TemplateViewDrawable";
    /**
     * Runnable reused across loads and posted on the background handler. run passes the stored
     * holder back to onLoaded under the drawable's lock, and drops it when the drawable's current
     * holder is a different object, which includes a holder nulled by release.
     */
    static class ViewApplyTask implements Runnable {
        TemplateViewDrawable drawable;
        TemplateResult holder;

        public void setDrawable(TemplateViewDrawable drawable) {
            this.drawable = drawable;
        }

        void setHolder(TemplateResult holder) {
            this.holder = holder;
        }

        @Override
        public void run() {
            if (drawable != null && holder != null) {
                synchronized (drawable) {
                    if (drawable.viewHolder != holder) {
                        return;
                    }
                    // onLoaded ends in scheduleApply, so while auto refresh is allowed this task
                    // reposts itself about every 500 ms until release nulls the holder and removes
                    // the callback.
                    drawable.onLoaded(holder);
                }
            }
        }
    }

    private static final boolean DEBUG2 = false;

    /**
     * mainHandler carries every view operation. asyncHandler is a single background thread shared
     * by all instances, and it only times ViewApplyTask.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler asyncHandler;

    static {
        // Started once per process in the static initializer and never quit.
        HandlerThread thread = new HandlerThread("asyncHandlerThread");
        thread.start();
        asyncHandler = new Handler(thread.getLooper());
    }

    private Paint paint = new Paint();

    @NonNull
    private TemplateViewManager cacheManager;
    /**
     * Read once from source.getPreloadCount() at construction. When it is null, drawing and auto
     * refresh are both allowed.
     */
    @Nullable
    private TemplateViewParams config;
    @NonNull
    private PageViewListener source;
    /**
     * Volatile because drawPage, onLoaded and release write it from caller threads while
     * main-thread posts read it. It is null until a load supplies a holder, and null again after
     * release.
     */
    @Nullable
    private volatile TemplateResult viewHolder;
    @Nullable
    private ViewApplyTask applyTask;

    /**
     * Set by bindView and by states 2 and 6, cleared by state 0 and by release.
     */
    private AtomicBoolean showPending = new AtomicBoolean(false);
    /**
     * Last state passed to onStateChanged, or -1 after release. relayoutByState reads it to redo
     * the layout after a late load.
     */
    private AtomicInteger lastState = new AtomicInteger(-1);
    /**
     * Last canvas given to drawPage. When it is non-null, onLoaded knows a draw already happened
     * and repeats it.
     */
    @Nullable
    private Canvas canvas;
    /**
     * Margins from the last drawPage call, used both as the bitmap draw position and as the live
     * view's layout margins. bottomMargin is never applied to the layout.
     */
    private int topMargin;
    private int leftMargin;
    private int rightMargin;
    private int bottomMargin;
    /**
     * While set, ensureViewAttached and onStateChanged do nothing and release returns early. Only
     * bindView clears it.
     */
    private AtomicBoolean destroyed = new AtomicBoolean(false);
    /**
     * Offset of the view from the page top used by state 3; 0 leaves the layout alone.
     */
    private int topOffset;

    TemplateViewDrawable(@NonNull TemplateViewManager cacheManager, @NonNull PageViewListener source) {
        this.cacheManager = cacheManager;
        this.source = source;
        this.config = this.source.getPreloadCount();
    }

    @Override
    protected void initDrawable() {
    }

    @Override
    @AnyThread
    public void drawContent(Canvas canvas, int top, int left, int right, int bottom) {
        // Passes forceRedraw false, so an existing usable snapshot is reused.
        drawPage(canvas, top, left, right, bottom, false);
    }

    // The view itself is laid out and rendered into a bitmap on the main thread.
    @AnyThread
    public void drawPage(Canvas canvas, int topMargin, int leftMargin, int rightMargin, int bottomMargin, boolean forceRedraw) {
        if (LogUtils.enabled && DEBUG2) {
            LogUtils.info(TAG, "drawPage [" + leftMargin + ", " + topMargin + "]");
        }
        this.topMargin = topMargin;
        this.leftMargin = leftMargin;
        this.rightMargin = rightMargin;
        this.bottomMargin = bottomMargin;
        if (this.canvas == null || this.canvas != canvas) {
            // Kept so onLoaded can repeat the draw on the same canvas once an asynchronous load
            // finishes.
            this.canvas = canvas;
        }
        // Loading starts lazily on the first draw after a container exists. If load returns null,
        // nothing is drawn now, and a holder delivered later through onLoaded triggers the redraw.
        if (viewHolder == null && cacheManager.getContainer() != null) {
            viewHolder = source.load(cacheManager.getContainer(), this);
        }
        if (viewHolder == null) {
            return;
        }
        if ((config != null) && !config.isDrawEnabled()) {
            return;
        }
        // The bitmap reaches the canvas only after drawPage has returned: scheduleDraw runs on the
        // main thread, and drawBitmap runs after one more view.post.
        mainHandler.post(() -> scheduleDraw(forceRedraw, canvas, leftMargin, topMargin));
    }

    private void scheduleDraw(boolean force, Canvas canvas, int leftMargin, int topMargin) {
        // Attaches the view first. view.post queues drawBitmap behind the attach, giving a newly
        // added view a chance to be measured, because obtainBitmap returns null for a zero size.
        ensureViewAttached();
        if (viewHolder == null) {
            return;
        }
        View view = viewHolder.getView();
        if (view == null) {
            return;
        }
        view.post(() -> drawBitmap(force, view, canvas, leftMargin, topMargin));
    }

    private void drawBitmap(boolean force, View view, Canvas canvas, int leftMargin, int topMargin) {
        if (viewHolder == null) {
            return;
        }
        RecyclableBitmap bitmap = viewHolder.getBitmap();
        // A new snapshot is taken when there is none, when the current one is unavailable, or when
        // force is set (onLoaded passes true). The old snapshot is released first.
        if (bitmap == null || bitmap.isUnavailable() || force) {
            if (bitmap != null) {
                bitmap.release();
            }
            // obtainBitmap returns null for an unmeasured view or on error. The holder then stores
            // null, and the next draw tries again.
            bitmap = cacheManager.obtainBitmap(view, source.getPreloadCount());
            viewHolder.setBitmap(bitmap);
        }
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (canvas != null) {
            canvas.drawBitmap(bitmap.getBitmap(), leftMargin, topMargin, paint);
        }
    }

    @Override
    @MainThread
    public void bindView(View view) {
        // Re-enables a released drawable. release has already nulled viewHolder, so the view
        // returns only through a fresh load in drawPage.
        destroyed.set(false);
        if (LogUtils.enabled && DEBUG2) {
            LogUtils.info(TAG, "Page onBind! show ad!");
        }
        showPending.set(true);
        ensureViewAttached();
        if (viewHolder != null) {
            View view1 = viewHolder.getView();
            if (view1 instanceof ProgressListener) {
                ((ProgressListener) view1).onComplete();
            }
        }
    }

    @MainThread
    private synchronized void ensureViewAttached() {
        if (viewHolder == null) {
            return;
        }
        ViewGroup container = cacheManager.getContainer();
        if (container == null || destroyed.get()) {
            return;
        }
        try {
            View view = viewHolder.getView();
            if (view == null) {
                return;
            }
            // Adds the view only when the container is not already its parent. It is added
            // invisible so the state handling decides when to show it, with margins taken from the
            // last drawPage.
            if (view.getParent() != container) {
                if (view.getVisibility() != View.INVISIBLE) {
                    notifyViewState(View.INVISIBLE);
                    view.setVisibility(View.INVISIBLE);
                }
                // Requires the view to already carry MarginLayoutParams. Any other type, or none,
                // throws and is caught below, which leaves the view unattached.
                ViewGroup.MarginLayoutParams lp = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
                lp.topMargin = this.topMargin;
                lp.leftMargin = this.leftMargin;
                lp.rightMargin = this.rightMargin;
                // Start and end margins exist only from API 17 on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    lp.setMarginStart(this.leftMargin);
                    lp.setMarginEnd(this.rightMargin);
                }
                container.addView(view, lp);
            }
        } catch (Throwable e) {
            if (LogUtils.enabled) {
                LogUtils.error(TAG, "ensureCurrentView error!", e);
            }
        }
    }

    @MainThread
    public void onStateChanged(int state) {
        if (destroyed.get()) {
            if (LogUtils.enabled && DEBUG2) {
                LogUtils.info(TAG, "destroyed Drawable onStateChanged!");
            }
            return;
        }
        updateState(state);
        if (viewHolder == null || viewHolder.getView() == null) {
            return;
        }
        View view = viewHolder.getView();
        ensureViewAttached();
        switch (state) {
            case 0:
            case 4:
                if (view.getVisibility() != View.INVISIBLE) {
                    view.post(() -> hideView(view));
                }
                break;
            case 1:
                layoutAndShow();
                break;
            case 3:
                layoutWithOffset();
                break;
            case 6:
                TxtPage prev = cacheManager.getCurrentPage();
                if (prev != null && prev.getPageAd() != null && prev.getPageAd().getDrawable() == this) {
                    showPending.set(true);
                    // The recursive call records lastState as 1, so a later load will also show
                    // the view through relayoutByState.
                    onStateChanged(1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoadFailed() {
    }

    private void hideView(View view) {
        // Visibility is checked again because the post runs later and something else may have
        // hidden the view already. ProgressListener views are told before the change.
        if (view.getVisibility() != View.INVISIBLE) {
            notifyViewState(View.INVISIBLE);
            view.setVisibility(View.INVISIBLE);
        }
    }

    private void updateState(int state) {
        // Only states 0 and 2 change showPending. 0 clears it. 2 sets it when the current page's
        // ad drawable is this one and clears it otherwise. Every value, including values without a
        // case, is stored in lastState.
        switch (state) {
            case 0:
                if (LogUtils.enabled && DEBUG2) {
                    LogUtils.info(TAG, "hide ad!");
                }
                showPending.set(false);
                break;
            case 1:
                if (LogUtils.enabled && DEBUG2) {
                    LogUtils.info(TAG, "update state " + state);
                }
                break;
            case 2:
                TxtPage target = cacheManager.getCurrentPage();
                if (target != null && target.getPageAd() != null && target.getPageAd().getDrawable() == this) {
                    if (LogUtils.enabled && DEBUG2) {
                        LogUtils.info(TAG, "show ad!");
                    }
                    showPending.set(true);
                } else {
                    if (LogUtils.enabled && DEBUG2) {
                        LogUtils.info(TAG, "hide ad! showPlaceHolder!");
                    }
                    showPending.set(false);
                }
                break;
            default:
                break;
        }
        lastState.set(state);
    }

    private void layoutAndShow() {
        if (viewHolder == null) {
            return;
        }

        View view = viewHolder.getView();
        if (view == null || view.getParent() == null) {
            return;
        }
        TxtPage target = cacheManager.getCurrentPage();
        boolean targetPageIsMine = (target != null && target.getPageAd() != null && target.getPageAd().getDrawable() == this);
        // Whatever showPending holds, the view stays only when the current page's ad drawable is
        // this one. Otherwise a hide is posted and the drawable is released at once, which removes
        // the view from its parent and sets destroyed.
        if (!((showPending.get() && targetPageIsMine) || targetPageIsMine)) {
            if (view.getVisibility() != View.INVISIBLE) {
                view.post(() -> hideViewDeferred(view));
            }
            release();
            return;
        }

        ViewGroup.MarginLayoutParams lp = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
        boolean needRelayout = false;
        // setLayoutParams requests a new layout, so it is only called when a margin actually
        // differs.
        if (lp.topMargin != this.topMargin || lp.leftMargin != this.leftMargin || lp.rightMargin != this.rightMargin) {
            needRelayout = true;
        }
        if (needRelayout) {
            lp.topMargin = this.topMargin;
            lp.leftMargin = this.leftMargin;
            lp.rightMargin = this.rightMargin;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                lp.setMarginStart(this.leftMargin);
                lp.setMarginEnd(this.rightMargin);
            }
        }

        //show
        if (needRelayout || view.getVisibility() != View.VISIBLE) {
            // lp is changed in place now, but setLayoutParams and the visibility change run on the
            // view's next post.
            boolean finalNeedRelayout = needRelayout;
            view.post(() -> applyLayout(finalNeedRelayout, view, lp));
        }
    }

    private void applyLayout(boolean needLayout, View view, ViewGroup.MarginLayoutParams lp) {
        if (needLayout) {
            view.setLayoutParams(lp);
        }
        if (view.getVisibility() != View.VISIBLE) {
            notifyViewState(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }
    }

    private void hideViewDeferred(View view) {
        if (view.getVisibility() != View.INVISIBLE) {
            notifyViewState(View.INVISIBLE);
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Places the view at topOffset, shifted by topMargin minus the page's bottom-area height. That
     * height is view height minus content height, or 168 when there is no page config. A zero
     * topOffset leaves the layout untouched. The local topOffset shadows the field.
     */
    @Deprecated
    private void layoutWithOffset() {
        if (viewHolder == null) {
            return;
        }

        View view = viewHolder.getView();
        if (view == null || view.getParent() == null) {
            return;
        }
        int topOffset = getTopOffset();
        if (topOffset == 0) {
            return;
        }
        int extra = 0;
        PageRenderer config = cacheManager.getPageConfig();
        if (config == null) {
            extra = 168;// 阅读页底部区域的高度
        } else {
            extra = config.getViewHeight() - config.getContentHeight();
        }
        // For example, topOffset 500, topMargin 40, view height 1920 and content height 1752 give
        // 500 + 40 - 168 = 372 as the top margin.
        topOffset += topMargin - extra;

        ViewGroup.MarginLayoutParams lp = ((ViewGroup.MarginLayoutParams) view.getLayoutParams());
        boolean needRelayout = false;
        if (lp.topMargin != topOffset || lp.leftMargin != this.leftMargin || lp.rightMargin != this.rightMargin) {
            needRelayout = true;
        }
        if (needRelayout) {
            lp.topMargin = topOffset;
            lp.leftMargin = this.leftMargin;
            lp.rightMargin = this.rightMargin;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                lp.setMarginStart(this.leftMargin);
                lp.setMarginEnd(this.rightMargin);
            }
        }

        //show
        if (needRelayout || view.getVisibility() != View.VISIBLE) {
            boolean finalNeedRelayout = needRelayout;
            view.post(() -> applyOffsetLayout(finalNeedRelayout, view, lp));
        }
    }

    private void applyOffsetLayout(boolean needLayout, View view, ViewGroup.MarginLayoutParams lp) {
        if (needLayout) {
            view.setLayoutParams(lp);
        }
        if (view.getVisibility() != View.VISIBLE) {
            notifyViewState(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Height reserved on the page. It is the view's measured height once measured, or else the
     * configured heightDp converted to pixels, each capped at the content height when that is
     * known. Otherwise the AdPage default is used. For example, a measured 2000 with content
     * height 1752 gives 1752.
     */
    @Override
    public int getSize() {
        int contentHeight = 0;
        PageRenderer pageConfig = cacheManager.getPageConfig();
        if (pageConfig != null) {
            contentHeight = pageConfig.getContentHeight();
        }
        View view = null;
        if (viewHolder != null) {
            view = viewHolder.getView();
        }
        int height = 0;
        if (view != null && view.getMeasuredHeight() > 0) {
            height = view.getMeasuredHeight();
            if (contentHeight > 0 && height > contentHeight) {
                height = contentHeight;
            }
            return height;
        }

        if (config != null && config.getHeightDp() > 0) {
            height = DisplayUtils.dip2px((float) config.getHeightDp());
            if (contentHeight > 0 && height > contentHeight) {
                height = contentHeight;
            }
            return height;
        }

        if (viewHolder == null) {
            return super.getSize();
        }
        return super.getSize();
    }

    @Override
    public synchronized void release() {
        if (destroyed.get()) {
            return;
        }
        LogUtils.info(TAG, this + ",Page onDestroy!");
        destroyed.set(true);
        showPending.set(false);
        lastState.set(-1);
        topMargin = 0;
        leftMargin = 0;
        rightMargin = 0;
        bottomMargin = 0;
        setTopOffset(0);
        canvas = null;
        asyncHandler.removeCallbacks(applyTask);
        if (viewHolder != null) {
            View view = viewHolder.getView();
            if (view != null) {
                if (view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                viewHolder.getOwner().recycleView(view);
            }
            if (viewHolder.getBitmap() != null) {
                viewHolder.getBitmap().release();
            }
        }
        viewHolder = null;
    }

    @Override
    public void onLoaded(TemplateResult holder) {
        if (LogUtils.enabled && DEBUG2) {
            LogUtils.info(TAG, "loaded!");
        }
        this.viewHolder = holder;
        if (canvas != null) {
            if (LogUtils.enabled && DEBUG2) {
                LogUtils.info(TAG, "drawPage view create!");
            }
            drawPage(canvas, topMargin, leftMargin, rightMargin, bottomMargin, true);
            // Posted after drawPage's own main-thread post, so when that post was made,
            // scheduleDraw has attached the view before this runs.
            mainHandler.post(() -> relayoutByState());
        }
        scheduleApply();
    }

    /**
     * Redoes the layout only for a last state of 1 or 3. State 4 and every other value are left
     * alone.
     */
    private void relayoutByState() {
        if (lastState.get() != 4) {
            if (lastState.get() == 1) {
                ensureViewAttached();
                layoutAndShow();
            } else if (lastState.get() == 3) {
                ensureViewAttached();
                layoutWithOffset();
            }
        }
    }

    private void scheduleApply() {
        // Unless auto refresh is disabled, it reposts the shared task 500 ms later on the
        // background thread. Because the task object is reused, its holder is updated to the
        // current one.
        if ((config != null) && !config.isAutoRefresh()) {
            return;
        }
        if (applyTask == null) {
            applyTask = new ViewApplyTask();
        }
        applyTask.setDrawable(this);
        applyTask.setHolder(viewHolder);
        asyncHandler.postDelayed(applyTask, 500);
    }

    /**
     * Forwards a visibility value to views that implement ProgressListener, before the visibility
     * actually changes.
     */
    private void notifyViewState(int state) {
        if (viewHolder != null) {
            View view = viewHolder.getView();
            if (view instanceof ProgressListener) {
                ((ProgressListener) view).onProgress(state);
            }
        }
    }

    public int getTopOffset() {
        return topOffset;
    }

    /**
     * Read by layoutWithOffset for state 3. release resets it to 0.
     */
    public void setTopOffset(int topOffset) {
        this.topOffset = topOffset;
    }

    @Override
    protected void onTriggerAd(Context context, View target) {
        // Forwarded only when the view implements PageAdListener. Otherwise the trigger is
        // ignored.
        if (viewHolder != null) {
            View view = viewHolder.getView();
            if (view instanceof PageAdListener) {
                ((PageAdListener) view).onTriggerAd(context, target);
            }
        }
    }

    @Override
    protected boolean isAdReady() {
        if (viewHolder != null) {
            View view = viewHolder.getView();
            if (view instanceof PageAdListener) {
                return ((PageAdListener) view).isAdReady();
            }
        }
        return false;
    }

    @Override
    protected boolean handleTouch(Context context, View target, MotionEvent event, int yOffset, int
            contentHeight) {
        return false;
    }
}
