/*
 * Decides, again and again, which registered views are really on screen and reports the split to a
 * listener. track and recordView store each view with an optional value and a sequence stamp. They
 * also hook pre-draw and global-layout callbacks onto the view tree of the content view, and every
 * callback funnels into scheduleDispatch, which posts at most one DispatchTask 250 ms later on the
 * main thread. The task runs ViewVisibilityChecker.isViewExposed on every tracked view and passes
 * a visible map and an invisible map to the listener. Every 50th track call evicts views not
 * tracked in the last 50 calls, and destroy detaches the tree callbacks.
 */
package com.pw.bu.exposure;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewTreeObserver;

import com.pw.bu.util.Logger;
import com.pw.bu.util.StringDecoder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ExposureTracker<T> {
    private static final String logTag = "";
    private static SparseIntArray hashPairs = new SparseIntArray();
    private boolean destroyed;
    private ExposureListener<T> listener;
    private boolean updateScheduled;
    /**
     * Counter bumped on every track or recordView call; its current value becomes an entry's
     * timestamp, so stamps order calls rather than measure time.
     */
    private long sequence = 0;
    /**
     * Minimum percentage of a view's measured area that must be uncovered for it to count as
     * visible; passed straight to isViewExposed.
     */
    private int minPercent = 5;
    /**
     * Views are held as strong keys until they are removed, evicted, or clear or destroy is
     * called.
     */
    private Map<View, TrackedEntry<T>> trackedViews = new HashMap<>(6);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DispatchTask dispatchTask = new DispatchTask();
    /**
     * Reusable buffer for evictStale, which cannot remove from trackedViews while iterating over
     * its entry set.
     */
    private final ArrayList<View> staleViews = new ArrayList<>(50);
    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            scheduleDispatch();
            // Returning true lets the frame draw; this listener only observes.
            return true;
        }
    };
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            scheduleDispatch();
        }
    };
    /**
     * Held weakly so the tracker does not keep a dead view tree alive; it starts empty so the
     * first attachObserver call always tries to attach.
     */
    private WeakReference<ViewTreeObserver> observerRef = new WeakReference<>(null);

    public ExposureTracker(Context context) {
        // Without a view, attachment succeeds only when the context is an Activity; otherwise the
        // first track call attaches.
        attachObserver(context, null);
    }

    /**
     * The two maps are reused across runs and handed to the listener as they are, so their
     * contents stay valid only until the next run.
     */
    class DispatchTask implements Runnable {
        public final Map<View, T> invisibleViews = new HashMap<>();
        public final Map<View, T> visibleViews = new HashMap<>();

        DispatchTask() {
        }

        @Override
        public void run() {
            // Cleared first so that a draw or layout during or after this pass can schedule the
            // next one.
            updateScheduled = false;
            visibleViews.clear();
            invisibleViews.clear();
            for (Map.Entry<View, TrackedEntry<T>> entry : trackedViews.entrySet()) {
                View key = entry.getKey();
                if (ViewVisibilityChecker.isViewExposed(key, minPercent)) {
                    Logger.debug(logTag, StringDecoder.decode(""));
                    Map<View, T> map = visibleViews;
                    Object obj = null;
                    // Entries created by recordView without a value report null here.
                    if (entry.getValue() != null) {
                        obj = entry.getValue().value;
                    }
                    map.put(key, (T) obj);
                } else {
                    Map<View, T> map = invisibleViews;
                    Object obj = null;
                    if (entry.getValue() != null) {
                        obj = entry.getValue().value;
                    }
                    map.put(key, (T) obj);
                    Logger.debug(logTag, StringDecoder.decode(""));
                }
            }
            if (listener != null) {
                listener.onVisibilityChanged(visibleViews, invisibleViews);
            }
        }
    }

    private static class TrackedEntry<B> {
        public B value;
        public long timestamp;

        private TrackedEntry() {
        }
    }

    // drops views that were not tracked again since the given sequence number
    private void evictStale(long threshold) {
        try {
            for (Map.Entry<View, TrackedEntry<T>> entry : this.trackedViews.entrySet()) {
                // Example: when the counter reaches 100 the threshold is 50, so a view last
                // stamped 49 is dropped and one stamped 50 is kept.
                if (entry.getValue().timestamp < threshold) {
                    this.staleViews.add(entry.getKey());
                }
            }
            for (View view : staleViews) {
                remove(view);
            }
            staleViews.clear();
        } catch (Exception e) {
            Logger.debug(logTag, e.getMessage());
        }
    }

    private void attachObserver(Context context, View view) {
        ViewTreeObserver viewTreeObserver = observerRef.get();
        // Re-attaches only when no observer is held or the held one has died, so repeated track
        // calls do not stack duplicate listeners.
        if (viewTreeObserver == null || !viewTreeObserver.isAlive()) {
            View contentView = ViewVisibilityChecker.getContentView(context, view);
            // With no content view or a dead observer the method returns silently, and a later
            // track call tries again.
            if (contentView == null) {
                return;
            }
            ViewTreeObserver contentObserver = contentView.getViewTreeObserver();
            if (!contentObserver.isAlive()) {
                return;
            }
            observerRef = new WeakReference<>(contentObserver);
            contentObserver.addOnPreDrawListener(preDrawListener);
            contentObserver.addOnGlobalLayoutListener(layoutListener);
        }
    }

    private void recordView(View view) {
        // Attach first so that a view tracked before any observer existed still gets draw and
        // layout callbacks.
        attachObserver(view.getContext(), view);
        Map<View, TrackedEntry<T>> entries = this.trackedViews;
        TrackedEntry<T> entry = entries.get(view);
        if (entry == null) {
            entry = new TrackedEntry<T>();
            entries.put(view, entry);
            // Only a newly seen view forces a dispatch; re-tracking a known view just refreshes
            // its stamp.
            scheduleDispatch();
        }
        entry.timestamp = sequence;
        long next = sequence + 1;
        sequence = next;
        // Eviction runs once every 50 calls, at counter values 50, 100, 150 and so on.
        if (next % 50 == 0) {
            evictStale(next - 50);
        }
    }

    public void clear() {
        this.trackedViews.clear();
        this.handler.removeMessages(0);
        // Reset so that the next trigger can post a fresh dispatch.
        this.updateScheduled = false;
    }

    public void remove(View view) {
        Map<View, TrackedEntry<T>> map = this.trackedViews;
        if (map != null) {
            map.remove(view);
        }
    }

    public void track(View view, T value) {
        // A null value leaves an existing entry's value untouched, since recordView never writes
        // the value field.
        if (value == null) {
            recordView(view);
            return;
        }
        SparseIntArray sparseIntArray = hashPairs;
        if (sparseIntArray != null) {
            sparseIntArray.put(System.identityHashCode(view), System.identityHashCode(listener));
        }
        Map<View, TrackedEntry<T>> map = this.trackedViews;
        TrackedEntry<T> entry = map.get(view);
        if (entry == null) {
            entry = new TrackedEntry<T>();
            entry.value = value;
            map.put(view, entry);
            scheduleDispatch();
        } else {
            // Re-tracking replaces the value but, unlike a new view, does not force a dispatch.
            entry.value = value;
        }
        entry.timestamp = this.sequence;
        attachObserver(view.getContext(), view);
        long next = this.sequence + 1;
        this.sequence = next;
        if (next % 50 == 0) {
            evictStale(next - 50);
        }
    }

    public void setListener(ExposureListener<T> exposureListener) {
        this.listener = exposureListener;
    }

    public void destroy() {
        try {
            clear();
            this.destroyed = true;
            ViewTreeObserver viewTreeObserver = observerRef.get();
            // Listeners can only be removed from a live observer; a dead one is simply dropped.
            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                viewTreeObserver.removeOnPreDrawListener(preDrawListener);
            }
            if (viewTreeObserver != null && viewTreeObserver.isAlive()) {
                viewTreeObserver.removeGlobalOnLayoutListener(layoutListener);
            }
            observerRef.clear();
            listener = null;
            if (dispatchTask != null) {
                if (dispatchTask.invisibleViews != null) {
                    dispatchTask.invisibleViews.clear();
                }
                if (handler != null) {
                    // Cancels a dispatch that is still pending so the listener is not called after
                    // destroy.
                    handler.removeCallbacks(dispatchTask);
                }
            }
        } catch (Exception e) {
            Logger.debug(logTag, e.getMessage());
        }
    }

    public void scheduleDispatch() {
        // While a dispatch is pending, further draw and layout callbacks are ignored, so a screen
        // that keeps redrawing is checked about every 250 ms.
        if (updateScheduled) {
            return;
        }
        updateScheduled = true;
        handler.postDelayed(dispatchTask, 250L);
    }

    /**
     * Called on the main thread; each tracked view appears in exactly one of the two maps per
     * call, keyed to its value or null.
     */
    public interface ExposureListener<A> {
        void onVisibilityChanged(Map<View, A> visibleViews, Map<View, A> invisibleViews);
    }
}
