/*
 * Keeps a bounded first-in, first-out queue of RecyclableBitmap entries that callers look up by
 * key. When add finds the queue full, it first frees the oldest entry, and clear frees every
 * entry. Freeing recycles the bitmap at once if it is idle. If it is in use, freeing only marks
 * it, so that release recycles it later. get hands out the first idle, usable entry with an equal
 * key and marks it in use, so the caller must call release on it.
 */
package com.ll.melbelix.widget.page.templates.view.bitmap;

import android.support.annotation.Nullable;

import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class BitmapPool extends LinkedBlockingQueue<RecyclableBitmap> {

    public BitmapPool(int capacity) {
        super(capacity);
        this.capacity = capacity;
    }

    private int capacity;

    @Override
    public boolean add(RecyclableBitmap recyclableBitmap) {
        if (size() >= capacity) {
            handleTrimSize(poll());
        }
        return super.add(recyclableBitmap);
    }

    @Override
    public void clear() {
        // The count is taken once at the start, so the loop polls exactly as many entries as were
        // queued when it began.
        for (int i = 0, count = size(); i < count; i++) {
            handleTrimSize(poll());
        }
    }

    private void handleTrimSize(RecyclableBitmap recyclableBitmap) {
        if (recyclableBitmap == null) {
            return;
        }
        if (!recyclableBitmap.isInUse()) {
            // bitmap 释放
            recyclableBitmap.recycleBitmap();
        } else {
            recyclableBitmap.markRecycled();
        }
    }

    @Nullable
    public RecyclableBitmap get(String key) {
        RecyclableBitmap target = null;
        for (RecyclableBitmap input : this) {
            if (input.isInUse() || input.isUnavailable()) {
                continue;
            }
            if (input.getKey().equals(key)) {
                target = input;
                break;
            }

        }
        if (target != null) {
            target.setInUse(true);
        }
        return target;
    }
}
