/*
 * Maps ReadActivityBean objects to rows of READ_ACTIVITY_BEAN and back, keyed by a Long time
 * column. Properties, createTable, bindValues and readEntity all rely on one column order from 0
 * to 6, with bound parameter n holding column n-1. Inserting an entity whose time is null lets
 * SQLite assign the key, which updateKeyAfterInsert copies back into the entity. The uploaded flag
 * is stored as 0 or 1.
 */
package com.ll.melbelix.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ll.melbelix.model.bean.ReadActivityBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "READ_ACTIVITY_BEAN".
 */
public class ReadActivityBeanDao extends AbstractDao<ReadActivityBean, Long> {

    public static final String TABLENAME = "READ_ACTIVITY_BEAN";

    /**
     * Properties of entity ReadActivityBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with true marks time as the key; these ordinals must match the column order in
         * createTable and the cursor offsets in readEntity.
         */
        public final static Property Time = new Property(0, Long.class, "time", true, "TIME");
        public final static Property BookId = new Property(1, String.class, "bookId", false, "BOOK_ID");
        public final static Property ChapterPosition = new Property(2, int.class, "chapterPosition", false, "CHAPTER_POSITION");
        public final static Property CharPosition = new Property(3, int.class, "charPosition", false, "CHAR_POSITION");
        public final static Property PageInChapter = new Property(4, int.class, "pageInChapter", false, "PAGE_IN_CHAPTER");
        public final static Property PageCharCount = new Property(5, int.class, "pageCharCount", false, "PAGE_CHAR_COUNT");
        public final static Property Uploaded = new Property(6, boolean.class, "uploaded", false, "UPLOADED");
    }


    public ReadActivityBeanDao(DaoConfig config) {
        super(config);
    }

    public ReadActivityBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TIME is an INTEGER PRIMARY KEY, so SQLite uses it as the row id and fills it in when it
        // is NULL on insert; the other numeric columns are NOT NULL because their fields are
        // primitives.
        db.execSQL("CREATE TABLE " + constraint + "\"READ_ACTIVITY_BEAN\" (" + //
                "\"TIME\" INTEGER PRIMARY KEY ," + // 0: time
                "\"BOOK_ID\" TEXT," + // 1: bookId
                "\"CHAPTER_POSITION\" INTEGER NOT NULL ," + // 2: chapterPosition
                "\"CHAR_POSITION\" INTEGER NOT NULL ," + // 3: charPosition
                "\"PAGE_IN_CHAPTER\" INTEGER NOT NULL ," + // 4: pageInChapter
                "\"PAGE_CHAR_COUNT\" INTEGER NOT NULL ," + // 5: pageCharCount
                "\"UPLOADED\" INTEGER NOT NULL);"); // 6: uploaded
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"READ_ACTIVITY_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadActivityBean entity) {
        // The statement is reused across entities, and null fields are skipped below, so without
        // clearing, a skipped parameter would keep the previous entity's value instead of becoming
        // NULL.
        stmt.clearBindings();

        Long time = entity.getTime();
        if (time != null) {
            // A null time stays unbound, so SQLite assigns a fresh row id on insert.
            stmt.bindLong(1, time);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
        // Primitive ints cannot be null, which matches the NOT NULL columns; each one widens to
        // long for bindLong.
        stmt.bindLong(3, entity.getChapterPosition());
        stmt.bindLong(4, entity.getCharPosition());
        stmt.bindLong(5, entity.getPageInChapter());
        stmt.bindLong(6, entity.getPageCharCount());
        // The boolean becomes 1 or 0; for example, uploaded true binds 1L, and readEntity turns
        // any nonzero value back into true.
        stmt.bindLong(7, entity.getUploaded() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadActivityBean entity) {
        // Same bindings as the DatabaseStatement overload, for the platform statement type; the
        // two must change together when a column is added.
        stmt.clearBindings();

        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(1, time);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(2, bookId);
        }
        stmt.bindLong(3, entity.getChapterPosition());
        stmt.bindLong(4, entity.getCharPosition());
        stmt.bindLong(5, entity.getPageInChapter());
        stmt.bindLong(6, entity.getPageCharCount());
        stmt.bindLong(7, entity.getUploaded() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row; a NULL key column returns
        // null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ReadActivityBean readEntity(Cursor cursor, int offset) {
        // Reads columns offset+0 to offset+6 in Properties order; for example, with offset 2,
        // chapterPosition comes from cursor column 4 and uploaded from column 8.
        ReadActivityBean entity = new ReadActivityBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // time
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // bookId
            cursor.getInt(offset + 2), // chapterPosition
            cursor.getInt(offset + 3), // charPosition
            cursor.getInt(offset + 4), // pageInChapter
            cursor.getInt(offset + 5), // pageCharCount
            cursor.getShort(offset + 6) != 0 // uploaded
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ReadActivityBean entity, int offset) {
        // Refills an existing object in place, using the same column order as the constructor
        // form.
        entity.setTime(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBookId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChapterPosition(cursor.getInt(offset + 2));
        entity.setCharPosition(cursor.getInt(offset + 3));
        entity.setPageInChapter(cursor.getInt(offset + 4));
        entity.setPageCharCount(cursor.getInt(offset + 5));
        entity.setUploaded(cursor.getShort(offset + 6) != 0);
     }

    @Override
    protected final Long updateKeyAfterInsert(ReadActivityBean entity, long rowId) {
        // Because TIME is the row id, the row id SQLite assigned is the key; for example, rowId 42
        // sets time to 42 and returns 42.
        entity.setTime(rowId);
        return rowId;
    }

    @Override
    public Long getKey(ReadActivityBean entity) {
        if(entity != null) {
            return entity.getTime();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReadActivityBean entity) {
        // A null time means the entity has no key yet.
        return entity.getTime() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
