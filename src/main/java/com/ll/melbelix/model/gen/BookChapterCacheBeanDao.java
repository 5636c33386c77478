/*
 * Maps BookChapterCacheBean objects to rows keyed by the text BOOK_ID, so the table holds at most
 * one row per book id. The three int columns are NOT NULL and are always bound and read as
 * numbers. The two text columns are bound only when non-null and come back as null from NULL.
 */
package com.ll.melbelix.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ll.melbelix.model.bean.BookChapterCacheBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK_CHAPTER_CACHE_BEAN".
 */
public class BookChapterCacheBeanDao extends AbstractDao<BookChapterCacheBean, String> {

    /**
     * Must match the quoted name used in createTable and dropTable.
     */
    public static final String TABLENAME = "BOOK_CHAPTER_CACHE_BEAN";

    /**
     * Properties of entity BookChapterCacheBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * BookId is the primary key; each ordinal gives the column position, the cursor offset and
         * the bind index minus one.
         */
        public final static Property BookId = new Property(0, String.class, "bookId", true, "BOOK_ID");
        public final static Property SourceId = new Property(1, String.class, "sourceId", false, "SOURCE_ID");
        /**
         * Primitive int properties, hence the NOT NULL columns.
         */
        public final static Property StartDownloadChapterIndex = new Property(2, int.class, "startDownloadChapterIndex", false, "START_DOWNLOAD_CHAPTER_INDEX");
        public final static Property EndDownloadChapterIndex = new Property(3, int.class, "endDownloadChapterIndex", false, "END_DOWNLOAD_CHAPTER_INDEX");
        public final static Property NeedDownloadTotalChapterSize = new Property(4, int.class, "needDownloadTotalChapterSize", false, "NEED_DOWNLOAD_TOTAL_CHAPTER_SIZE");
    }


    public BookChapterCacheBeanDao(DaoConfig config) {
        super(config);
    }

    public BookChapterCacheBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, creation is a no-op on a database that already has the table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No index statement here; only the primary key on BOOK_ID is indexed.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_CHAPTER_CACHE_BEAN\" (" + //
                "\"BOOK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: bookId
                "\"SOURCE_ID\" TEXT," + // 1: sourceId
                "\"START_DOWNLOAD_CHAPTER_INDEX\" INTEGER NOT NULL ," + // 2: startDownloadChapterIndex
                "\"END_DOWNLOAD_CHAPTER_INDEX\" INTEGER NOT NULL ," + // 3: endDownloadChapterIndex
                "\"NEED_DOWNLOAD_TOTAL_CHAPTER_SIZE\" INTEGER NOT NULL);"); // 4: needDownloadTotalChapterSize
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, the drop fails on a missing table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_CHAPTER_CACHE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookChapterCacheBean entity) {
        // Clears the values of the previously bound entity on the reused statement, so null text
        // fields bind as NULL.
        stmt.clearBindings();

        String bookId = entity.getBookId();
        if (bookId != null) {
            // A null bookId leaves parameter 1 NULL, which the NOT NULL key column rejects on
            // insert.
            stmt.bindString(1, bookId);
        }

        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(2, sourceId);
        }
        // The ints are bound as longs with no null check, since the fields are primitives.
        stmt.bindLong(3, entity.getStartDownloadChapterIndex());
        stmt.bindLong(4, entity.getEndDownloadChapterIndex());
        stmt.bindLong(5, entity.getNeedDownloadTotalChapterSize());
    }

    /**
     * Same binding for the Android statement type; keep both methods in the same column order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookChapterCacheBean entity) {
        stmt.clearBindings();

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }

        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(2, sourceId);
        }
        stmt.bindLong(3, entity.getStartDownloadChapterIndex());
        stmt.bindLong(4, entity.getEndDownloadChapterIndex());
        stmt.bindLong(5, entity.getNeedDownloadTotalChapterSize());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public BookChapterCacheBean readEntity(Cursor cursor, int offset) {
        // Int columns are read without isNull checks because the schema forbids NULL there; a NOT
        // NULL column added through TableMigrationHelper.copyRows holds 0 and reads back as 0.
        BookChapterCacheBean entity = new BookChapterCacheBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bookId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sourceId
            cursor.getInt(offset + 2), // startDownloadChapterIndex
            cursor.getInt(offset + 3), // endDownloadChapterIndex
            cursor.getInt(offset + 4) // needDownloadTotalChapterSize
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookChapterCacheBean entity, int offset) {
        // Fills an existing object in place from the same column layout.
        entity.setBookId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSourceId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setStartDownloadChapterIndex(cursor.getInt(offset + 2));
        entity.setEndDownloadChapterIndex(cursor.getInt(offset + 3));
        entity.setNeedDownloadTotalChapterSize(cursor.getInt(offset + 4));
     }

    @Override
    protected final String updateKeyAfterInsert(BookChapterCacheBean entity, long rowId) {
        // The key is the book id, not the row id, so rowId is ignored and the entity is left
        // unchanged.
        return entity.getBookId();
    }

    @Override
    public String getKey(BookChapterCacheBean entity) {
        if(entity != null) {
            return entity.getBookId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookChapterCacheBean entity) {
        // A null bookId means the entity has no key yet.
        return entity.getBookId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
