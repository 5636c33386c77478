/*
 * Builds the one DaoSession lazily on the first getInstance call and hands it out for the life of
 * the process; the volatile field and double-checked lock make concurrent first callers open the
 * database once.
 */
package com.ll.melbelix.model.config;

import com.ll.melbelix.App;
import com.ll.melbelix.model.gen.DaoMaster;
import com.ll.melbelix.model.gen.DaoSession;

/**
 * Holds the app's one greenDAO session on the local database (opened, created or upgraded
 * through DbOpenHelper on first use).
 */
public class CacheDatabaseManager {
    private static final String DB_NAME = "book_cache.db";

    private static volatile CacheDatabaseManager instance;

    private final DaoSession daoSession;

    private CacheDatabaseManager() {
        DbOpenHelper helper = new DbOpenHelper(App.getContext(), DB_NAME, null);
        daoSession = new DaoMaster(helper.getReadableDatabase()).newSession();
    }

    public static CacheDatabaseManager getInstance() {
        if (instance == null) {
            synchronized (CacheDatabaseManager.class) {
                if (instance == null) {
                    instance = new CacheDatabaseManager();
                }
            }
        }
        return instance;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Alias of getDaoSession, returning the same session object.
     */
    public DaoSession getSession() {
        return getDaoSession();
    }
}
