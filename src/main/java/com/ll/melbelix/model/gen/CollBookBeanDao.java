/*
 * Maps CollBookBean objects to the 24 columns of their table for greenDAO, keyed by the text
 * BOOK_ID. bindValues writes fields in column order, storing booleans as INTEGER 1 or 0 and
 * binding text only when it is non-null. readEntity reads the fields back by offset and turns any
 * nonzero boolean column into true. attachEntity hands the DAO's session to each entity that
 * greenDAO attaches.
 */
package com.ll.melbelix.model.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ll.melbelix.model.bean.CollBookBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "COLL_BOOK_BEAN".
 */
public class CollBookBeanDao extends AbstractDao<CollBookBean, String> {

    /**
     * Must match the quoted name in createTable and dropTable.
     */
    public static final String TABLENAME = "COLL_BOOK_BEAN";

    /**
     * Properties of entity CollBookBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal n is the column's position in createTable, its cursor offset n and its bind
         * index n plus one; for example RstName, with ordinal 23, binds at 24.
         */
        public final static Property BookId = new Property(0, String.class, "bookId", true, "BOOK_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Author = new Property(2, String.class, "author", false, "AUTHOR");
        public final static Property ShortIntro = new Property(3, String.class, "shortIntro", false, "SHORT_INTRO");
        public final static Property Cover = new Property(4, String.class, "cover", false, "COVER");
        /**
         * Boolean properties map to INTEGER NOT NULL columns that hold 1 for true and 0 for false.
         */
        public final static Property HasCp = new Property(5, boolean.class, "hasCp", false, "HAS_CP");
        public final static Property LatelyFollower = new Property(6, int.class, "latelyFollower", false, "LATELY_FOLLOWER");
        /**
         * The only floating-point column, stored as REAL and bound with bindDouble.
         */
        public final static Property RetentionRatio = new Property(7, double.class, "retentionRatio", false, "RETENTION_RATIO");
        public final static Property Updated = new Property(8, String.class, "updated", false, "UPDATED");
        public final static Property LastRead = new Property(9, String.class, "lastRead", false, "LAST_READ");
        public final static Property ChaptersCount = new Property(10, int.class, "chaptersCount", false, "CHAPTERS_COUNT");
        public final static Property LastChapter = new Property(11, String.class, "lastChapter", false, "LAST_CHAPTER");
        /**
         * UPDATE is an SQL keyword; createTable quotes it, and any SQL naming this column must
         * quote it too.
         */
        public final static Property Update = new Property(12, boolean.class, "update", false, "UPDATE");
        public final static Property Local = new Property(13, boolean.class, "local", false, "LOCAL");
        public final static Property Collect = new Property(14, boolean.class, "collect", false, "COLLECT");
        /**
         * IsOver is an int property, not a boolean, so any int value is kept as stored.
         */
        public final static Property IsOver = new Property(15, int.class, "isOver", false, "IS_OVER");
        public final static Property Brief = new Property(16, String.class, "brief", false, "BRIEF");
        public final static Property RecCover = new Property(17, String.class, "recCover", false, "REC_COVER");
        public final static Property SynchronizeToServer = new Property(18, boolean.class, "synchronizeToServer", false, "SYNCHRONIZE_TO_SERVER");
        public final static Property Recommend = new Property(19, boolean.class, "recommend", false, "RECOMMEND");
        public final static Property RemoveOffShelves = new Property(20, boolean.class, "removeOffShelves", false, "REMOVE_OFF_SHELVES");
        /**
         * Sex is an int column like IsOver and keeps any int value.
         */
        public final static Property Sex = new Property(21, int.class, "sex", false, "SEX");
        public final static Property SrcName = new Property(22, String.class, "srcName", false, "SRC_NAME");
        public final static Property RstName = new Property(23, String.class, "rstName", false, "RST_NAME");
    }

    /**
     * Set only by the constructor that takes a session; with the one-argument constructor it stays
     * null.
     */
    private DaoSession daoSession;


    public CollBookBeanDao(DaoConfig config) {
        super(config);
    }

    public CollBookBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table makes this a no-op; no index is created beside
        // the key.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields give NOT NULL columns and object fields give nullable TEXT ones; the
        // column order must match the Properties ordinals, the bind indexes and the cursor offsets
        // below.
        db.execSQL("CREATE TABLE " + constraint + "\"COLL_BOOK_BEAN\" (" + //
                "\"BOOK_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: bookId
                "\"TITLE\" TEXT," + // 1: title
                "\"AUTHOR\" TEXT," + // 2: author
                "\"SHORT_INTRO\" TEXT," + // 3: shortIntro
                "\"COVER\" TEXT," + // 4: cover
                "\"HAS_CP\" INTEGER NOT NULL ," + // 5: hasCp
                "\"LATELY_FOLLOWER\" INTEGER NOT NULL ," + // 6: latelyFollower
                "\"RETENTION_RATIO\" REAL NOT NULL ," + // 7: retentionRatio
                "\"UPDATED\" TEXT," + // 8: updated
                "\"LAST_READ\" TEXT," + // 9: lastRead
                "\"CHAPTERS_COUNT\" INTEGER NOT NULL ," + // 10: chaptersCount
                "\"LAST_CHAPTER\" TEXT," + // 11: lastChapter
                "\"UPDATE\" INTEGER NOT NULL ," + // 12: update
                "\"LOCAL\" INTEGER NOT NULL ," + // 13: local
                "\"COLLECT\" INTEGER NOT NULL ," + // 14: collect
                "\"IS_OVER\" INTEGER NOT NULL ," + // 15: isOver
                "\"BRIEF\" TEXT," + // 16: brief
                "\"REC_COVER\" TEXT," + // 17: recCover
                "\"SYNCHRONIZE_TO_SERVER\" INTEGER NOT NULL ," + // 18: synchronizeToServer
                "\"RECOMMEND\" INTEGER NOT NULL ," + // 19: recommend
                "\"REMOVE_OFF_SHELVES\" INTEGER NOT NULL ," + // 20: removeOffShelves
                "\"SEX\" INTEGER NOT NULL ," + // 21: sex
                "\"SRC_NAME\" TEXT," + // 22: srcName
                "\"RST_NAME\" TEXT);"); // 23: rstName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Fails on a missing table unless ifExists is true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLL_BOOK_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollBookBean entity) {
        // The statement is reused, so clearing first keeps a null text field from inheriting the
        // previous entity's value.
        stmt.clearBindings();

        String bookId = entity.getBookId();
        if (bookId != null) {
            // A null bookId leaves parameter 1 NULL, which the NOT NULL primary key rejects on
            // insert.
            stmt.bindString(1, bookId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }

        String shortIntro = entity.getShortIntro();
        if (shortIntro != null) {
            stmt.bindString(4, shortIntro);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }
        // true binds 1 and false binds 0.
        stmt.bindLong(6, entity.isHasCp() ? 1L: 0L);
        stmt.bindLong(7, entity.getLatelyFollower());
        // Bound as a double into the REAL column.
        stmt.bindDouble(8, entity.getRetentionRatio());

        String updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindString(9, updated);
        }

        String lastRead = entity.getLastRead();
        if (lastRead != null) {
            stmt.bindString(10, lastRead);
        }
        // Primitive ints are bound directly, with no null branch.
        stmt.bindLong(11, entity.getChaptersCount());

        String lastChapter = entity.getLastChapter();
        if (lastChapter != null) {
            stmt.bindString(12, lastChapter);
        }
        // Bind indexes 13 to 15 (update, local, collect) follow the same 1 or 0 rule.
        stmt.bindLong(13, entity.isUpdate() ? 1L: 0L);
        stmt.bindLong(14, entity.isLocal() ? 1L: 0L);
        stmt.bindLong(15, entity.isCollect() ? 1L: 0L);
        stmt.bindLong(16, entity.getIsOver());

        String brief = entity.getBrief();
        if (brief != null) {
            stmt.bindString(17, brief);
        }

        String recCover = entity.getRecCover();
        if (recCover != null) {
            stmt.bindString(18, recCover);
        }
        // Bind indexes 19 to 21 are booleans; 22 is the int sex.
        stmt.bindLong(19, entity.isSynchronizeToServer() ? 1L: 0L);
        stmt.bindLong(20, entity.isRecommend() ? 1L: 0L);
        stmt.bindLong(21, entity.isRemoveOffShelves() ? 1L: 0L);
        stmt.bindLong(22, entity.getSex());

        String srcName = entity.getSrcName();
        if (srcName != null) {
            stmt.bindString(23, srcName);
        }

        String rstName = entity.getRstName();
        if (rstName != null) {
            // rstName, with ordinal 23, ends the parameter list at 24.
            stmt.bindString(24, rstName);
        }
    }

    /**
     * Same binding for the Android statement type; any column change must be made in both methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, CollBookBean entity) {
        stmt.clearBindings();

        String bookId = entity.getBookId();
        if (bookId != null) {
            stmt.bindString(1, bookId);
        }

        String title = entity.getTitle();
        // Text columns 2 to 5 are bound only when non-null.
        if (title != null) {
            stmt.bindString(2, title);
        }

        String author = entity.getAuthor();
        if (author != null) {
            stmt.bindString(3, author);
        }

        String shortIntro = entity.getShortIntro();
        if (shortIntro != null) {
            stmt.bindString(4, shortIntro);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(5, cover);
        }
        // Indexes 6 to 8 hold hasCp as 1 or 0, latelyFollower as a long and retentionRatio as a
        // double.
        stmt.bindLong(6, entity.isHasCp() ? 1L: 0L);
        stmt.bindLong(7, entity.getLatelyFollower());
        stmt.bindDouble(8, entity.getRetentionRatio());

        String updated = entity.getUpdated();
        if (updated != null) {
            stmt.bindString(9, updated);
        }

        String lastRead = entity.getLastRead();
        if (lastRead != null) {
            stmt.bindString(10, lastRead);
        }
        stmt.bindLong(11, entity.getChaptersCount());

        String lastChapter = entity.getLastChapter();
        if (lastChapter != null) {
            stmt.bindString(12, lastChapter);
        }
        stmt.bindLong(13, entity.isUpdate() ? 1L: 0L);
        stmt.bindLong(14, entity.isLocal() ? 1L: 0L);
        stmt.bindLong(15, entity.isCollect() ? 1L: 0L);
        // isOver is bound as a plain int, not turned into 1 or 0.
        stmt.bindLong(16, entity.getIsOver());

        String brief = entity.getBrief();
        if (brief != null) {
            stmt.bindString(17, brief);
        }

        String recCover = entity.getRecCover();
        if (recCover != null) {
            stmt.bindString(18, recCover);
        }
        stmt.bindLong(19, entity.isSynchronizeToServer() ? 1L: 0L);
        stmt.bindLong(20, entity.isRecommend() ? 1L: 0L);
        stmt.bindLong(21, entity.isRemoveOffShelves() ? 1L: 0L);
        // sex at bind index 22 is a plain int, like isOver.
        stmt.bindLong(22, entity.getSex());

        String srcName = entity.getSrcName();
        if (srcName != null) {
            stmt.bindString(23, srcName);
        }

        String rstName = entity.getRstName();
        if (rstName != null) {
            stmt.bindString(24, rstName);
        }
    }

    @Override
    protected final void attachEntity(CollBookBean entity) {
        // Gives the entity the session kept above; with the one-argument constructor that session
        // is null.
        super.attachEntity(entity);
        entity.attachSession(daoSession);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key sits in column 0, and NULL yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public CollBookBean readEntity(Cursor cursor, int offset) {
        // Booleans are read as shorts and compared with 0, so any nonzero value gives true. NOT
        // NULL numeric columns skip the isNull check; a 0 that TableMigrationHelper.copyRows puts
        // into a newly added NOT NULL column reads back as false or 0.
        CollBookBean entity = new CollBookBean( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // bookId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // author
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // shortIntro
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // cover
            cursor.getShort(offset + 5) != 0, // hasCp
            cursor.getInt(offset + 6), // latelyFollower
            cursor.getDouble(offset + 7), // retentionRatio
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // updated
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lastRead
            cursor.getInt(offset + 10), // chaptersCount
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // lastChapter
            cursor.getShort(offset + 12) != 0, // update
            cursor.getShort(offset + 13) != 0, // local
            cursor.getShort(offset + 14) != 0, // collect
            cursor.getInt(offset + 15), // isOver
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // brief
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // recCover
            cursor.getShort(offset + 18) != 0, // synchronizeToServer
            cursor.getShort(offset + 19) != 0, // recommend
            cursor.getShort(offset + 20) != 0, // removeOffShelves
            cursor.getInt(offset + 21), // sex
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // srcName
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // rstName
        );
        // The constructor takes all 24 values in column order.
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, CollBookBean entity, int offset) {
        // Overwrites every field of an existing object in place, in the same column order as the
        // constructor call above.
        entity.setBookId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAuthor(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setShortIntro(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCover(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHasCp(cursor.getShort(offset + 5) != 0);
        entity.setLatelyFollower(cursor.getInt(offset + 6));
        // retentionRatio is the only double, read with getDouble.
        entity.setRetentionRatio(cursor.getDouble(offset + 7));
        entity.setUpdated(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLastRead(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setChaptersCount(cursor.getInt(offset + 10));
        entity.setLastChapter(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUpdate(cursor.getShort(offset + 12) != 0);
        entity.setLocal(cursor.getShort(offset + 13) != 0);
        entity.setCollect(cursor.getShort(offset + 14) != 0);
        entity.setIsOver(cursor.getInt(offset + 15));
        entity.setBrief(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setRecCover(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setSynchronizeToServer(cursor.getShort(offset + 18) != 0);
        entity.setRecommend(cursor.getShort(offset + 19) != 0);
        entity.setRemoveOffShelves(cursor.getShort(offset + 20) != 0);
        // sex and isOver are read as ints, so values above 1 survive, unlike in the boolean
        // columns.
        entity.setSex(cursor.getInt(offset + 21));
        entity.setSrcName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setRstName(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }

    @Override
    protected final String updateKeyAfterInsert(CollBookBean entity, long rowId) {
        // The key is the book id, so the insert's rowId is ignored and the entity is not changed.
        return entity.getBookId();
    }

    @Override
    public String getKey(CollBookBean entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getBookId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CollBookBean entity) {
        // A null bookId means there is no key, so the entity counts as not yet stored.
        return entity.getBookId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Entities of this table may be updated, not only inserted.
        return true;
    }

}
