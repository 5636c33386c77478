/*
 * Maps BookChapterBean objects to rows of their table for greenDAO. createTable and dropTable
 * manage the schema, bindValues writes fields into insert and update statements, readEntity
 * rebuilds objects from cursor rows, and the key methods work on the autoincrement _id. It also
 * answers the per-book chapter list with a lazily built, cached query on BOOK_ID.
 */
package com.ll.melbelix.model.gen;

import java.util.List;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ll.melbelix.model.bean.BookChapterBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO for table "BOOK_CHAPTER_BEAN".
 */
public class BookChapterBeanDao extends AbstractDao<BookChapterBean, Long> {

    /**
     * Must stay equal to the quoted table name in createTable and dropTable.
     */
    public static final String TABLENAME = "BOOK_CHAPTER_BEAN";

    /**
     * Properties of entity BookChapterBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's ordinal is the column's position in createTable, its cursor offset and
         * its bind index minus one; Id maps to the _id column and is the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Link = new Property(1, String.class, "link", false, "LINK");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property ChapterId = new Property(3, String.class, "chapterId", false, "CHAPTER_ID");
        public final static Property BookId = new Property(4, String.class, "bookId", false, "BOOK_ID");
        public final static Property BookSource = new Property(5, String.class, "bookSource", false, "BOOK_SOURCE");
    }

    /**
     * Built on first use and reused by every later call; building is guarded by this DAO's
     * monitor.
     */
    private Query<BookChapterBean> collBookBean_ChaptersQuery;

    public BookChapterBeanDao(DaoConfig config) {
        super(config);
    }

    public BookChapterBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, both the table and its index are skipped when present, so the
        // call can be repeated on a database that already has them.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT keeps SQLite from reusing the ids of deleted rows; the BOOK_ID index
        // serves the per-book chapter query below.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_CHAPTER_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LINK\" TEXT," + // 1: link
                "\"TITLE\" TEXT," + // 2: title
                "\"CHAPTER_ID\" TEXT," + // 3: chapterId
                "\"BOOK_ID\" TEXT," + // 4: bookId
                "\"BOOK_SOURCE\" TEXT);"); // 5: bookSource
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_BOOK_CHAPTER_BEAN_BOOK_ID ON \"BOOK_CHAPTER_BEAN\"" +
                " (\"BOOK_ID\" ASC);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists the statement fails when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BOOK_CHAPTER_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BookChapterBean entity) {
        // The statement is reused, so clearing first makes each null field bind as NULL instead of
        // keeping the previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays NULL, and on insert SQLite then assigns the next row id.
            stmt.bindLong(1, id);
        }

        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(2, link);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(4, chapterId);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(5, bookId);
        }

        String bookSource = entity.getBookSource();
        if (bookSource != null) {
            stmt.bindString(6, bookSource);
        }
    }

    /**
     * Same binding as above for the Android statement type; both methods must keep the same column
     * order.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, BookChapterBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String link = entity.getLink();
        if (link != null) {
            stmt.bindString(2, link);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String chapterId = entity.getChapterId();
        if (chapterId != null) {
            stmt.bindString(4, chapterId);
        }

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(5, bookId);
        }

        String bookSource = entity.getBookSource();
        if (bookSource != null) {
            stmt.bindString(6, bookSource);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public BookChapterBean readEntity(Cursor cursor, int offset) {
        // The offset lets the columns start anywhere in the cursor, for example after other
        // tables' columns in a join; each field is read at offset plus its ordinal, and NULL
        // becomes null.
        BookChapterBean entity = new BookChapterBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // link
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // chapterId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // bookId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // bookSource
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, BookChapterBean entity, int offset) {
        // Refreshes an existing object in place, using the same column layout.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLink(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setChapterId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBookId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setBookSource(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }

    @Override
    protected final Long updateKeyAfterInsert(BookChapterBean entity, long rowId) {
        // _id is the row id, so the row id returned by the insert becomes the entity's id.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(BookChapterBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BookChapterBean entity) {
        // A null id marks an entity that is not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

    /** Internal query to resolve the "chapters" to-many relationship of CollBookBean. */
    public List<BookChapterBean> _queryCollBookBean_Chapters(String bookId) {
        synchronized (this) {
            if (collBookBean_ChaptersQuery == null) {
                QueryBuilder<BookChapterBean> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; each call sets the real book id below.
                queryBuilder.where(Properties.BookId.eq(null));
                collBookBean_ChaptersQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives this thread its own query instance, so setting the parameter does
        // not affect other threads using the cached query.
        Query<BookChapterBean> query = collBookBean_ChaptersQuery.forCurrentThread();
        query.setParameter(0, bookId);
        // Returns an empty list when the book has no chapter rows.
        return query.list();
    }

}
