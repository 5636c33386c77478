/*
 * An ad slot inside a text page. When drawn, it asks AdManager for an ad for its placement, draws
 * the resulting template drawable in place and registers it with the page's ad holder. If no ad
 * comes back, it saves the draw arguments and replays the draw on an IO thread after 100 ms, up to
 * ten times. bindView marks the slot attached, so later draws bind the ad's view on the main
 * thread. release clears the saved state and cancels pending work. Methods touching shared state
 * lock the instance.
 */
package com.ll.melbelix.widget.page.templates;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;

import com.ll.melbelix.pangolin.AdManager;
import com.ll.melbelix.pangolin.AdShowRequest;
import com.ll.melbelix.pangolin.AdSourceConstants;
import com.ll.melbelix.stat.ShowReporter;
import com.ll.melbelix.ui.activity.ReadActivity;
import com.ll.melbelix.widget.page.TxtPage;
import com.ll.melbelix.widget.page.templates.placeholder.EmptyAdInsuranceView;
import com.ll.melbelix.widget.page.templates.view.TemplateViewDrawable;
import com.ll.melbelix.widget.page.templates.view.TemplateViewManager;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class TxtAdPage extends AdPage {
    private static final int MAX_RETRY = 10;

    /**
     * Holds the last drawContent arguments for RetryRunnable to replay. A null canvas means there
     * is nothing to replay.
     */
    static class DrawArgs {
        Canvas canvas;
        int x;
        int y;
        int width;
        int height;

        void reset() {
            canvas = null;
            x = 0;
            y = 0;
            width = 0;
            height = 0;
        }

        boolean isEmpty() {
            return canvas == null;
        }
    }

    private String placementId;
    private TxtPage page;
    private DrawArgs drawArgs;
    @Nullable private Disposable showDisposable;
    @Nullable private Disposable drawDisposable;
    @Nullable private TemplateViewDrawable adDrawable;
    private RetryRunnable retryRunnable;
    /**
     * Set by bindView and cleared by release. loadAd reads it to mark the request as preloaded and
     * to create the placeholder.
     */
    private AtomicBoolean attached = new AtomicBoolean(false);
    private View view;
    private int retryCount = 0;

    public TxtAdPage(@NonNull TxtPage page, String placementId) {
        this.page = page;
        this.placementId = placementId;
        this.drawArgs = new DrawArgs();

        ShowReporter.ofClick("ggstubcj")
                .page("reader")
                .put("curpage_id", ReadActivity.currentBookId)
                .report();
    }

    @Override
    protected void initDrawable() {

    }

    @Override
    protected boolean isAdReady() {
        // Always false, so shouldTriggerAd never fires and touches go to handleTouch, which also
        // declines them.
        return false;
    }

    @Override
    protected boolean handleTouch(Context context, View view, MotionEvent event, int x, int y) {
        return false;
    }

    @Nullable
    public synchronized TemplateViewDrawable loadAd() {
        TemplateViewDrawable viewDrawable;

        // A page ad holder is required, because a successful result is added to it.
        if (page == null || page.getPageAd() == null) {
            return null;
        }

        AdShowRequest ad = AdManager.getInstance().arrangeAd(placementId);

        // A show type of -1 keeps returning null while retries remain. With MAX_RETRY 10, the
        // eleventh attempt, when retryCount has reached 10, gets an EmptyAdInsuranceView
        // placeholder instead.
        if (ad.getShowType() == -1) {
            if (retryCount < MAX_RETRY) {
                return null;
            } else {
                viewDrawable = TemplateViewManager.getInstance()
                        .createDrawableAndLoad(new EmptyAdInsuranceView(), this.attached.get());
            }
        } else {
            // Every other show type goes straight to findTemplateAd. A null from it ends this
            // attempt with null.
            viewDrawable = null;
        }

        if (viewDrawable == null) {
            ad.setPreloaded(this.attached.get());
            viewDrawable = AdManager.getInstance().findTemplateAd(ad);
            if (viewDrawable == null) {
                return null;
            }

            viewDrawable.setAd(ad);
        }

        // Copies this slot's level and rotation location onto the ad drawable before it joins the
        // page.
        viewDrawable.setLevel(this.getLevel());
        viewDrawable.setLocation(this.getLocation());
        page.getPageAd().addDrawable(viewDrawable);

        // The success report carries the number of retries this load took.
        ShowReporter.ofClick("ggstubpb")
                .page("reader")
                .put("curpage_id", ReadActivity.currentBookId)
                .put("ad_source", AdSourceConstants.sourceName(ad.getAdSource()))
                .put("retry_count", String.valueOf(retryCount))
                .report();

        return viewDrawable;
    }

    @Override
    public synchronized void drawContent(Canvas canvas, int maxY, int y, int textWidth, int textHeight) {
        drawArgs.canvas = canvas;
        drawArgs.x = maxY;
        drawArgs.y = y;
        drawArgs.width = textWidth;
        drawArgs.height = textHeight;

        // A redraw keeps the ad an earlier draw loaded, until release.
        if (adDrawable == null) {
            adDrawable = loadAd();
        }
        TemplateViewDrawable viewDrawable = adDrawable;
        if (viewDrawable != null) {
            viewDrawable.drawContent(canvas, maxY, y, textWidth, textHeight);
            // Each draw while attached schedules another bindView on the main thread.
            // drawDisposable keeps only the latest of these for release to cancel.
            if (attached.get()) {
                drawDisposable = AndroidSchedulers.mainThread().scheduleDirect(() -> attachAdView(viewDrawable));
            }
            return;
        }

        if (retryRunnable == null) {
            retryRunnable = new RetryRunnable();
        }
        // Cancels any queued retry, so at most one is pending at a time.
        if (showDisposable != null) {
            showDisposable.dispose();
        }
        // For example, draws that keep failing raise retryCount 1, 2 … 10, each scheduling a
        // replay 100 ms later. Once it reaches 10, nothing more is scheduled until the next
        // external draw.
        if (retryCount < MAX_RETRY) {
            retryCount++;
            showDisposable = Schedulers.io().scheduleDirect(retryRunnable, 100L, TimeUnit.MILLISECONDS);
        } else {
            return;
        }
    }

    private void attachAdView(TemplateViewDrawable drawable) {
        drawable.bindView(view);
    }

    @Override
    public void bindView(View view) {
        this.view = view;
        attached.set(true);
    }

    /**
     * Resets the retry count and the loaded ad so a reused page starts again from zero. Clearing
     * drawArgs makes any retry still in flight draw nothing.
     */
    @Override
    public synchronized void release() {
        attached.set(false);
        drawArgs.reset();
        retryCount = 0;
        adDrawable = null;
        if (showDisposable != null) {
            showDisposable.dispose();
        }
        if (drawDisposable != null) {
            drawDisposable.dispose();
        }

        ShowReporter.ofClick("ggstubxh")
                .page("reader")
                .put("curpage_id", ReadActivity.currentBookId)
                .report();
    }

    /**
     * Runs on the IO scheduler while holding the instance lock, so it cannot interleave with
     * drawContent or release. The replayed drawContent may queue the next retry itself.
     */
    class RetryRunnable implements Runnable {

        @Override
        public void run() {
            synchronized (TxtAdPage.this) {
                if (!drawArgs.isEmpty()) {
                    drawContent(
                            drawArgs.canvas,
                            drawArgs.x,
                            drawArgs.y,
                            drawArgs.width,
                            drawArgs.height);
                }
            }
        }
    }

    @Override
    public void onTriggerAd(Context context, View view) {

    }
}
