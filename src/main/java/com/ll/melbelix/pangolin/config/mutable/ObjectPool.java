package com.ll.melbelix.pangolin.config.mutable;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Pool of loaded ads. Taking an ad out tops the pool up again to its capacity through loadBatch;
 * at most getPreloadCount() batches are loading at a time. A subclass ends every batch with
 * releaseAll (ads arrived) or resetLoading (nothing arrived).
 *
 * @param <T> the pooled ad
 */
public abstract class ObjectPool<T> {

    private final LinkedList<T> items = new LinkedList<>();
    private int loadingBatches;

    /**
     * Requests count more ads; returns false when no request was sent.
     */
    protected abstract boolean loadBatch(int count);

    /**
     * How many batches may be loading at the same time.
     */
    protected abstract int getPreloadCount();

    /**
     * How many ads the pool holds at most.
     */
    public abstract int getCapacity();

    /**
     * Called for every ad put into the pool.
     */
    protected void bindItem(@NonNull T item) {
    }

    /**
     * Called for every ad dropped from the pool without being handed out.
     */
    protected void destroyItem(@NonNull T item) {
    }

    /**
     * Takes the oldest ad out of the pool (null when empty) and tops the pool up.
     */
    @Nullable
    public T acquire() {
        T item;
        synchronized (this) {
            item = items.poll();
        }
        refill();
        return item;
    }

    /**
     * Puts the loaded ads of one batch into the pool and ends that batch. Ads beyond the capacity
     * are destroyed.
     */
    public void releaseAll(List<T> loaded) {
        List<T> added = new ArrayList<>();
        List<T> dropped = new ArrayList<>();
        synchronized (this) {
            endBatch();
            for (T item : loaded) {
                if (item == null) {
                    continue;
                }
                if (items.size() < getCapacity()) {
                    items.add(item);
                    added.add(item);
                } else {
                    dropped.add(item);
                }
            }
        }
        for (T item : added) {
            bindItem(item);
        }
        for (T item : dropped) {
            destroyItem(item);
        }
    }

    /**
     * Ends a batch that brought no ads.
     */
    public synchronized void resetLoading() {
        endBatch();
    }

    /**
     * Destroys every pooled ad and forgets the batches still loading.
     */
    public void recycleAll() {
        List<T> dropped;
        synchronized (this) {
            dropped = new ArrayList<>(items);
            items.clear();
            loadingBatches = 0;
        }
        for (T item : dropped) {
            destroyItem(item);
        }
    }

    /**
     * @param refill true also tops the pool up when it is empty
     */
    public boolean hasCachedItems(boolean refill) {
        boolean cached;
        synchronized (this) {
            cached = !items.isEmpty();
        }
        if (!cached && refill) {
            refill();
        }
        return cached;
    }

    /**
     * Free room in the pool.
     */
    public synchronized int getAvailableCount() {
        return Math.max(0, getCapacity() - items.size());
    }

    private void refill() {
        int count;
        synchronized (this) {
            count = getAvailableCount();
            if (count <= 0 || loadingBatches >= Math.max(1, getPreloadCount())) {
                return;
            }
            loadingBatches++;
        }
        // a batch that sends nothing ends itself through resetLoading
        loadBatch(count);
    }

    private void endBatch() {
        if (loadingBatches > 0) {
            loadingBatches--;
        }
    }
}
