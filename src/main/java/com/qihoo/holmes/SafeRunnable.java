package com.qihoo.holmes;

/**
 * A task whose failures are logged instead of reaching the executor's thread.
 */
public abstract class SafeRunnable implements Runnable {
    @Override
    public final void run() {
        try {
            runSafely();
        } catch (Throwable tr) {
            Logger.error(tr, null);
        }
    }

    protected abstract void runSafely();
}
