/*
 * Shared helpers for moving work between the main thread and thread pools that are created once
 * when the class loads. runOnMain posts to a main-looper Handler, and runInBackground hands work
 * to the fixed pool of 8 threads, where extra tasks wait in its queue. A delay of zero or less
 * runs the task at once. Every failure to post or submit is silently swallowed, so callers get no
 * signal when a task is dropped.
 */
package com.pw.bu.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static Handler mainHandler;
    public static final ExecutorService fixedPool;
    public static final ExecutorService cachedPool;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
        fixedPool = Executors.newFixedThreadPool(8);
        cachedPool = Executors.newCachedThreadPool();
    }

    public static void runOnMain(Runnable runnable) {
        runOnMain(runnable, 0L);
    }

    public static void runOnMain(Runnable runnable, long delay) {
        try {
            if (delay <= 0) {
                mainHandler.post(runnable);
            } else {
                mainHandler.postDelayed(runnable, delay);
            }
        } catch (Throwable th) {
        }
    }

    public static void runInBackground(Runnable runnable) {
        runInBackground(runnable, 0L);
    }

    public static void runInBackground(final Runnable runnable, long delay) {
        try {
            if (delay <= 0) {
                fixedPool.execute(runnable);
            } else {
                // the delay is handled on the main thread, the work itself runs on the pool
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ThreadUtils.fixedPool.execute(runnable);
                    }
                }, delay);
            }
        } catch (Throwable th) {
        }
    }
}
