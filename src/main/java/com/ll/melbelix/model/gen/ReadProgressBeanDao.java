/*
 * Maps ReadProgressBean objects to rows of BOOK_RECORD_BEAN and back, with the text bookId as
 * primary key, so the table holds at most one row per bookId. Properties, createTable, both
 * bindValues overloads and both readEntity forms share one column order from 0 to 11, and bound
 * parameter n holds column n-1. SQLite never assigns bookId: the caller must set it before insert,
 * and the key stays whatever the entity carries.
 */
package com.ll.melbelix.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ll.melbelix.model.bean.ReadProgressBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "BOOK_RECORD_BEAN".
 */
public class ReadProgressBeanDao extends AbstractDao<ReadProgressBean, String> {

    /**
     * The table name does not follow the entity class name; createTable, dropTable and queries
     * through this DAO all use this string.
     */
    public static final String TABLENAME = "BOOK_RECORD_BEAN";

    /**
     * Properties of entity ReadProgressBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 with true marks bookId as the key; each ordinal is the column index that
         * bindValues uses plus one and readEntity uses after adding offset.
         */
        public final static Property BookId = new Property(0, String.class, "bookId", true, "BOOK_ID");
        public final static Property ChapterId = new Property(1, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property ChapterIndex = new Property(2, int.class, "chapterIndex", false, "CHAPTER_INDEX");
        public final static Property ChapterTitle = new Property(3, String.class, "chapterTitle", false, "CHAPTER_TITLE");
        public final static Property SourceId = new Property(4, String.class, "sourceId", false, "SOURCE_ID");
        public final static Property ParagraphIndex = new Property(5, int.class, "paragraphIndex", false, "PARAGRAPH_INDEX");
        public final static Property PagePosition = new Property(6, int.class, "pagePosition", false, "PAGE_POSITION");
        public final static Property FirstParagraphContent = new Property(7, String.class, "firstParagraphContent", false, "FIRST_PARAGRAPH_CONTENT");
        public final static Property ReadIndex = new Property(8, int.class, "readIndex", false, "READ_INDEX");
        public final static Property RecordVersion = new Property(9, int.class, "recordVersion", false, "RECORD_VERSION");
        /**
         * showInHistory is an int column rather than a boolean, so any integer value is stored and
         * read back unchanged.
         */
        public final static Property ShowInHistory = new Property(10, int.class, "showInHistory", false, "SHOW_IN_HISTORY");
        /**
         * timestamp is the only long field; INTEGER columns hold the full 64-bit range, so any
         * Java long is kept exactly.
         */
        public final static Property Timestamp = new Property(11, long.class, "timestamp", false, "TIMESTAMP");
    }


    public ReadProgressBeanDao(DaoConfig config) {
        super(config);
    }

    /**
     * The session form; DaoSession builds this DAO and registers it for ReadProgressBean.
     */
    public ReadProgressBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // BOOK_ID is TEXT PRIMARY KEY NOT NULL, so inserting an entity with a null bookId fails,
        // and a plain insert with an existing bookId violates the key. Text columns without NOT
        // NULL accept missing values, while the int and long fields are primitives and so their
        // columns carry NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_RECORD_BEAN\" (" + //
                "\"BOOK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: bookId
                "\"CHAPTER_ID\" TEXT," + // 1: chapterId
                "\"CHAPTER_INDEX\" INTEGER NOT NULL ," + // 2: chapterIndex
                "\"CHAPTER_TITLE\" TEXT," + // 3: chapterTitle
                "\"SOURCE_ID\" TEXT," + // 4: sourceId
                "\"PARAGRAPH_INDEX\" INTEGER NOT NULL ," + // 5: paragraphIndex
                "\"PAGE_POSITION\" INTEGER NOT NULL ," + // 6: pagePosition
                "\"FIRST_PARAGRAPH_CONTENT\" TEXT," + // 7: firstParagraphContent
                "\"READ_INDEX\" INTEGER NOT NULL ," + // 8: readIndex
                "\"RECORD_VERSION\" INTEGER NOT NULL ," + // 9: recordVersion
                "\"SHOW_IN_HISTORY\" INTEGER NOT NULL ," + // 10: showInHistory
                "\"TIMESTAMP\" INTEGER NOT NULL);"); // 11: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_RECORD_BEAN\"";
        // Without ifExists, dropping a missing table throws; DevOpenHelper passes true through
        // dropAllTables.
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ReadProgressBean entity) {
        // The statement is reused across entities, so stale values are cleared first; the null
        // strings skipped below then go to the database as NULL.
        stmt.clearBindings();

        String bookId = entity.getBookId();
        if (bookId != null) {
            // A null bookId leaves parameter 1 NULL, which the NOT NULL key rejects on insert.
            stmt.bindString(1, bookId);
        }

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(2, chapterId);
        }
        // Each int widens to long for bindLong; for example, chapterIndex 7 binds 7L into
        // CHAPTER_INDEX.
        stmt.bindLong(3, entity.getChapterIndex());

        String chapterTitle = entity.getChapterTitle();
        if (chapterTitle != null) {
            stmt.bindString(4, chapterTitle);
        }

        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(5, sourceId);
        }
        stmt.bindLong(6, entity.getParagraphIndex());
        stmt.bindLong(7, entity.getPagePosition());

        String firstParagraphContent = entity.getFirstParagraphContent();
        if (firstParagraphContent != null) {
            stmt.bindString(8, firstParagraphContent);
        }
        stmt.bindLong(9, entity.getReadIndex());
        stmt.bindLong(10, entity.getRecordVersion());
        stmt.bindLong(11, entity.getShowInHistory());
        // timestamp is already a long and binds without widening.
        stmt.bindLong(12, entity.getTimestamp());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ReadProgressBean entity) {
        // Mirrors the DatabaseStatement overload for the platform statement type; keep the two in
        // step when adding or moving a column.
        stmt.clearBindings();

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(2, chapterId);
        }
        stmt.bindLong(3, entity.getChapterIndex());

        String chapterTitle = entity.getChapterTitle();
        if (chapterTitle != null) {
            stmt.bindString(4, chapterTitle);
        }

        String sourceId = entity.getSourceId();
        if (sourceId != null) {
            stmt.bindString(5, sourceId);
        }
        stmt.bindLong(6, entity.getParagraphIndex());
        stmt.bindLong(7, entity.getPagePosition());

        String firstParagraphContent = entity.getFirstParagraphContent();
        if (firstParagraphContent != null) {
            stmt.bindString(8, firstParagraphContent);
        }
        stmt.bindLong(9, entity.getReadIndex());
        stmt.bindLong(10, entity.getRecordVersion());
        stmt.bindLong(11, entity.getShowInHistory());
        stmt.bindLong(12, entity.getTimestamp());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Returns null for a NULL key column, otherwise the text key at the given offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ReadProgressBean readEntity(Cursor cursor, int offset) {
        // Reads twelve columns starting at offset. String columns check isNull first, while the
        // NOT NULL int and long columns are read directly; for example, with offset 0, timestamp
        // comes from column 11.
        ReadProgressBean entity = new ReadProgressBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bookId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chapterId
            cursor.getInt(offset + 2), // chapterIndex
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // chapterTitle
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sourceId
            cursor.getInt(offset + 5), // paragraphIndex
            cursor.getInt(offset + 6), // pagePosition
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // firstParagraphContent
            cursor.getInt(offset + 8), // readIndex
            cursor.getInt(offset + 9), // recordVersion
            cursor.getInt(offset + 10), // showInHistory
            cursor.getLong(offset + 11) // timestamp
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ReadProgressBean entity, int offset) {
        // Overwrites every field of the given object, using the same column order as the
        // constructor form.
        entity.setBookId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChapterId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChapterIndex(cursor.getInt(offset + 2));
        entity.setChapterTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSourceId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setParagraphIndex(cursor.getInt(offset + 5));
        entity.setPagePosition(cursor.getInt(offset + 6));
        entity.setFirstParagraphContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReadIndex(cursor.getInt(offset + 8));
        entity.setRecordVersion(cursor.getInt(offset + 9));
        entity.setShowInHistory(cursor.getInt(offset + 10));
        entity.setTimestamp(cursor.getLong(offset + 11));
     }

    @Override
    protected final String updateKeyAfterInsert(ReadProgressBean entity, long rowId) {
        // rowId is ignored because SQLite's internal row id is not this table's key; the key
        // returned is the bookId the entity already holds.
        return entity.getBookId();
    }

    @Override
    public String getKey(ReadProgressBean entity) {
        if(entity != null) {
            return entity.getBookId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(ReadProgressBean entity) {
        // A null bookId means no key; given the NOT NULL key column, such an entity cannot be
        // inserted.
        return entity.getBookId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
