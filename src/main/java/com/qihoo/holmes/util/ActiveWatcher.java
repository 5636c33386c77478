/*
 * Turns three system broadcasts into integer codes (connectivity 1, screen on 2, clock tick 3) and
 * hands each code to every registered listener as a separate task on a shared thread pool. Callers
 * construct the watcher, add listeners and call register. The receiver made there reaches the
 * watcher only through a weak reference, so broadcasts that arrive after the watcher is collected
 * are logged and dropped. Listeners sit in a copy-on-write list, so adding one during a dispatch
 * is allowed.
 */
package com.qihoo.holmes.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.qihoo.holmes.Logger;
import com.qihoo.holmes.SafeRunnable;
import com.qihoo.holmes.ThreadPools;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

public class ActiveWatcher {
    private static final String[] actions = {
            ConnectivityManager.CONNECTIVITY_ACTION,
            Intent.ACTION_SCREEN_ON,
            Intent.ACTION_TIME_TICK
    };
    private static final Map actionCodes = new HashMap();
    static {
        actionCodes.put(ConnectivityManager.CONNECTIVITY_ACTION, 1);
        actionCodes.put(Intent.ACTION_SCREEN_ON, 2);
        actionCodes.put(Intent.ACTION_TIME_TICK, 3);
    }

    public interface OnActionListener {
        void onAction(int actionCode);
    }

    private static class WatcherReceiver extends BroadcastReceiver
    {
        /**
         * Weak so that the receiver's registration with the context does not keep the watcher
         * reachable.
         */
        private final WeakReference watcherRef;
        public WatcherReceiver(ActiveWatcher watcher) {
            watcherRef = new WeakReference(watcher);
        }

        @Override
        public void onReceive(Context context, final Intent intent) {
            List whiteList = Arrays.asList(actions);
            final String action = intent.getAction();
            // This check also guarantees that actionCodes has an entry for the action, so the
            // unboxing inside the submitted task cannot meet null.
            if (!whiteList.contains(action)) {
                Logger.error(null, "unknown action:%s", intent.getAction());
                return;
            }
            final ActiveWatcher watcher = (ActiveWatcher) watcherRef.get();
            if (watcher == null) {
                Logger.error(null, "ActiveWatcher released.");
                return;
            }
            // Two listeners and a screen-on broadcast give two submitted tasks, each passing code
            // 2.
            for (final OnActionListener listener : (List<OnActionListener>) watcher.listeners) {
                watcher.executor.submit(new SafeRunnable() {
                    @Override
                    protected void runSafely() {
                        listener.onAction((int)actionCodes.get(action));
                    }
                });
            }
        }
    }

    private final List listeners = new CopyOnWriteArrayList();
    private final ExecutorService executor;

    public ActiveWatcher() {
        this.executor = ThreadPools.getExecutor();
    }

    public void addListener(OnActionListener listener) {
        listeners.add(listener);
    }

    public void register(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        for (String s : actions) {
            intentFilter.addAction(s);
        }
        // Each call registers a new receiver, so two calls deliver every later broadcast twice to
        // each listener.
        context.registerReceiver(new WatcherReceiver(this), intentFilter);
    }
}
