package com.ll.melbelix.startup;

import java.util.ArrayList;
import java.util.List;

/**
 * Queue of start-up tasks (dialogs and jumps shown after launch), run one at a time by priority.
 * runNext takes the task with the highest priority; if it is ready, it is removed from the queue
 * and its listener runs, otherwise nothing runs until it is made ready and runNext is called
 * again. Tasks of equal priority run in the order they were registered.
 */
public class StartupManager {

    public interface StartListener {
        void handleStart(String name);
    }

    public static class StartTask {
        public final String name;
        public int priority;
        public StartListener listener;
        public boolean ready;

        StartTask(String name, int priority, StartListener listener, boolean ready) {
            this.name = name;
            this.priority = priority;
            this.listener = listener;
            this.ready = ready;
        }
    }

    private static volatile StartupManager instance;

    private final List<StartTask> tasks = new ArrayList<>();

    private StartupManager() {
    }

    public static StartupManager getInstance() {
        if (instance == null) {
            synchronized (StartupManager.class) {
                if (instance == null) {
                    instance = new StartupManager();
                }
            }
        }
        return instance;
    }

    /**
     * A task registered under a name already queued replaces that task.
     */
    public synchronized void register(String name, int priority, StartListener listener, boolean ready) {
        unregister(name);
        tasks.add(new StartTask(name, priority, listener, ready));
    }

    public synchronized void unregister(String name) {
        StartTask task = findTask(name);
        if (task != null) {
            tasks.remove(task);
        }
    }

    public synchronized StartTask findTask(String name) {
        for (StartTask task : tasks) {
            if (task.name.equals(name)) {
                return task;
            }
        }
        return null;
    }

    /**
     * The task is done (or has nothing to show): drop it and go on with the next one.
     */
    public void complete(String name) {
        unregister(name);
        runNext();
    }

    public void runNext() {
        StartTask next;
        synchronized (this) {
            next = null;
            for (StartTask task : tasks) {
                if (next == null || task.priority > next.priority) {
                    next = task;
                }
            }
            if (next == null || !next.ready) {
                return;
            }
            tasks.remove(next);
        }
        if (next.listener != null) {
            next.listener.handleStart(next.name);
        }
    }
}
