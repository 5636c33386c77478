/*
 * Fixed-capacity pool of ad views kept in a FIFO queue. release adds a view and recycles the
 * oldest one when the pool is full; acquire hands back a pooled view that is not attached to a
 * window.
 */
package com.ll.melbelix.pangolin;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.View;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * View 缓存池
 * <p>
 * 写入的时候如果容量不足，最久写入的对象将会被释放掉
 *
 * @param <T> 缓存的 View，需实现 {@link Recyclable}
 */

public class ViewPool<T extends View & ViewPool.Recyclable> {
    public interface Recyclable {
        void onAcquire();

        void onRecycle();
    }

    private int capacity;
    private Queue<T> pool;

    public ViewPool(int capacity) {
        this.capacity = capacity;
        pool = new ArrayBlockingQueue<>(capacity);
    }

    @Nullable
    public T acquire() {
        // An acquired view stays in the queue; being detached from the window is what marks it
        // free, and the oldest free entry is returned first.
        for (T entry : pool) {
            if (!ViewCompat.isAttachedToWindow(entry)) {
                entry.onAcquire();
                return entry;
            }
        }
        return null;
    }

    /**
     * 虽然有容量限制，但是只有写入的时候会超出容量
     * 写入的时候，如果容量不足，poll出最前面的一个子对象作为最久未使用对象释放
     *
     * @param entry 显示广告内容的view
     */
    public void release(@NonNull T entry) {
        // Example with capacity 2 holding A and B: releasing C polls and recycles A, leaving B and
        // C, so offer finds room in the bounded queue.
        if (pool.size() >= capacity) {
            //出队，该广告view作为最久未使用的，然后释放掉
            T e = pool.poll();
            if (e != null) {
                e.onRecycle();
            }
        }
        pool.offer(entry);
    }

    public void clear() {
        for (T entry : pool) {
            entry.onRecycle();
        }
        pool.clear();
    }
}
