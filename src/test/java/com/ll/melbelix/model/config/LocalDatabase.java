package com.ll.melbelix.model.config;

import java.lang.reflect.Field;

/** Closes the app's database after a test, so the next test opens its own. */
public final class LocalDatabase {
    private LocalDatabase() {
    }

    public static void close() throws Exception {
        Field instance = CacheDatabaseManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        CacheDatabaseManager manager = (CacheDatabaseManager) instance.get(null);
        if (manager != null) {
            manager.getDaoSession().getDatabase().close();
            instance.set(null, null);
        }
        // The chapter cache keeps its own handles on the database.
        for (Class<?> holder : new Class<?>[] {com.ll.melbelix.model.cache.BookChapterCacheManager.class,
                com.ll.melbelix.model.cache.DownloadDispatcher.class}) {
            Field held = holder.getDeclaredField("instance");
            held.setAccessible(true);
            held.set(null, null);
        }
    }
}
