/*
 * Lazily builds one single-thread executor that every caller shares, so submitted tasks run one at
 * a time in submission order.
 */
package com.qihoo.holmes;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The executor shared by the holmes module's background work.
 */
public class ThreadPools {
    private static volatile ExecutorService executor;

    public static ExecutorService getExecutor() {
        // Double-checked locking, where volatile publishes the built executor to other threads.
        if (executor == null) {
            synchronized (ThreadPools.class) {
                if (executor == null) {
                    executor = Executors.newSingleThreadExecutor();
                }
            }
        }
        return executor;
    }
}
