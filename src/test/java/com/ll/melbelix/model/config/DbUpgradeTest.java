/*
 * Writes a version-5 database by hand with raw SQL: three tables with one row each. It then opens
 * that database through DbOpenHelper so its upgrade path runs, and reads it back through a session
 * of the generated DaoMaster. The asserts check that old rows survive with their values and that a
 * column absent from the old table reads as false. The old BOOK_RECORD_BEAN row must load as a
 * ReadProgressBean for the same book id. A table the old schema lacked must accept inserts, and
 * the stored version must end at DaoMaster.SCHEMA_VERSION.
 */
package com.ll.melbelix.model.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ll.melbelix.model.bean.BookChapterCacheBean;
import com.ll.melbelix.model.bean.CollBookBean;
import com.ll.melbelix.model.bean.ReadProgressBean;
import com.ll.melbelix.model.gen.DaoMaster;
import com.ll.melbelix.model.gen.DaoSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbUpgradeTest {
    /**
     * The file name under the app's database path. It is written raw below and then reopened by
     * DbOpenHelper.
     */
    private static final String NAME = "upgrade.db";

    @Test
    public void upgradeFromVersion5KeepsTheRows() {
        Context context = RuntimeEnvironment.getApplication();
        // The file is opened with SQLiteDatabase directly and not through the helper, so no create
        // or upgrade code runs while the old schema is laid down.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(NAME), null);
        old.execSQL("CREATE TABLE \"COLL_BOOK_BEAN\" (\"BOOK_ID\" TEXT PRIMARY KEY NOT NULL,"
                + "\"TITLE\" TEXT,\"LAST_READ\" TEXT,\"COLLECT\" INTEGER NOT NULL)");
        old.execSQL("CREATE TABLE \"BOOK_CHAPTER_BEAN\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "\"TITLE\" TEXT,\"BOOK_ID\" TEXT)");
        old.execSQL("CREATE TABLE \"BOOK_RECORD_BEAN\" (\"BOOK_ID\" TEXT PRIMARY KEY NOT NULL,"
                + "\"CHAPTER_INDEX\" INTEGER NOT NULL,\"PARAGRAPH_INDEX\" INTEGER NOT NULL)");
        old.execSQL("INSERT INTO \"COLL_BOOK_BEAN\" VALUES (?,?,?,?)",
                new Object[]{"b1", "Old Book", "2019-05-01T08:00:00", 1});
        old.execSQL("INSERT INTO \"BOOK_CHAPTER_BEAN\" (\"TITLE\",\"BOOK_ID\") VALUES (?,?)",
                new Object[]{"Chapter 1", "b1"});
        old.execSQL("INSERT INTO \"BOOK_RECORD_BEAN\" VALUES (?,?,?)", new Object[]{"b1", 4, 9});
        // The version stamp marks the file as version 5. Without it the helper would take the file
        // for a new database rather than one to upgrade.
        old.setVersion(5);
        // The file is closed so the helper opens it afresh and sees the stored version.
        old.close();

        DbOpenHelper helper = new DbOpenHelper(context, NAME, null);
        DaoSession session = new DaoMaster(helper.getReadableDatabase()).newSession();

        CollBookBean book = session.getCollBookBeanDao().load("b1");
        assertEquals("Old Book", book.getTitle());
        assertEquals("2019-05-01T08:00:00", book.getLastRead());
        assertTrue(book.isCollect());
        // The old COLL_BOOK_BEAN table had no such column, so false here means the upgraded row
        // has a default value.
        assertFalse(book.isRemoveOffShelves());
        // The chapter is reached through the loaded book, which shows the chapter row still joins
        // to its book by BOOK_ID after the upgrade.
        assertEquals("Chapter 1", book.getChapters().get(0).getTitle());
        // The progress row is loaded by book id "b1" and keeps the old record's 4 and 9.
        ReadProgressBean progress = session.getReadProgressBeanDao().load("b1");
        assertEquals(4, progress.getChapterIndex());
        assertEquals(9, progress.getParagraphIndex());
        // tables the old schema lacked exist now
        BookChapterCacheBean cache = new BookChapterCacheBean();
        cache.setBookId("b1");
        session.getBookChapterCacheBeanDao().insert(cache);
        // The count is 1 because the table starts empty: it was created during the upgrade, not
        // copied from the old file.
        assertEquals(1, session.getBookChapterCacheBeanDao().count());
        assertEquals(DaoMaster.SCHEMA_VERSION, helper.getReadableDatabase().getVersion());
        helper.close();
    }
}
