/*
 * Keeps one process-wide launcher badge count, loaded from preferences when the singleton is first
 * built and written back both to preferences and to the launcher through ShortcutBadger on every
 * change. increment and decrement both go through setCount, which clamps the value, and clear
 * resets both stores to zero.
 */
package com.ll.melbelix.push;

import android.app.Notification;
import android.content.Context;

import com.ll.melbelix.utils.PrefsHelper;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeManager {

    private static final String BADGES_KEY = "Badges";
    private static volatile BadgeManager instance;

    public static BadgeManager getInstance() {
        if (instance == null) {
            synchronized (BadgeManager.class) {
                if (instance == null) {
                    instance = new BadgeManager();
                }
            }
        }
        return instance;
    }

    private int count;

    private BadgeManager() {
        count = PrefsHelper.getInstance().getInt2(BADGES_KEY, 0);
    }

    public void increment(Context context) throws Throwable {
        // ++count changes the field before setCount clamps it. At 99 it becomes 100 and is stored
        // as 99; decrement at 0 gives -1, which is stored as 0.
        setCount(context, ++count);
    }

    public void decrement(Context context) throws Throwable {
        setCount(context, --count);
    }

    public void setCount(Context context, int count) throws Throwable {
        // 角标数限制在0到99之间
        this.count = Math.max(0, Math.min(count, 99));
        PrefsHelper.getInstance().putInt3(BADGES_KEY, this.count);
        ShortcutBadger.applyCount(context, this.count);
    }

    public void applyToNotification(Context context, Notification notification) {
        ShortcutBadger.applyNotification(context, notification, count);
    }

    public void clear(Context context) throws Throwable {
        this.count = 0;
        PrefsHelper.getInstance().putInt3(BADGES_KEY, 0);
        ShortcutBadger.removeCount(context);
    }

    public int getCount() {
        return count;
    }
}
