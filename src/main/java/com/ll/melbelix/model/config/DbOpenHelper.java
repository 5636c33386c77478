/*
 * Opens the app's greenDAO database with two additions. The first readable-database request points
 * SQLite's temp store at a directory under the app's data area. A schema upgrade walks every
 * migration step from the installed version up to the newest through a fall-through switch, using
 * the legacy migrator for versions 1 and 2 and the table migration helper with DAO classes after
 * that.
 */
package com.ll.melbelix.model.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ll.melbelix.App;
import com.ll.melbelix.model.config.migration.LegacyMigrator;
import com.ll.melbelix.model.config.migration.TableMigrationHelper;
import com.ll.melbelix.model.gen.BookChapterBeanDao;
import com.ll.melbelix.model.gen.CollBookBeanDao;
import com.ll.melbelix.model.gen.DaoMaster;
import com.ll.melbelix.model.gen.ReadActivityBeanDao;
import com.ll.melbelix.model.gen.ReadProgressBeanDao;

import org.greenrobot.greendao.database.Database;

import java.io.File;

/**
 * 将 SQLite 的 Temp 存储目录指向应用的数据库目录
 */
public class DbOpenHelper extends DaoMaster.OpenHelper {
    private static boolean tempDirCreated = false;

    private LegacyMigrator legacyMigrator;
    private TableMigrationHelper tableMigrator;

    DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);

        legacyMigrator = new LegacyMigrator();
        tableMigrator = new TableMigrationHelper();
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        if (!tempDirCreated) {
            try {
                String tmpFileDir = "data/data/"
                        + App.getContext().getPackageName()
                        + "/databases/main";
                File tmpfile = new File(tmpFileDir);
                // mkdir creates only the final directory and leaves an existing one untouched.
                tmpfile.mkdir();

                super.getReadableDatabase().execSQL("PRAGMA temp_store_directory='" + tmpFileDir + "'");
                tempDirCreated = true;
                return super.getReadableDatabase();

            } catch (Exception e) {
            }
        }
        return super.getReadableDatabase();
    }


    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // 从旧版本开始，依次执行其后的所有迁移
        switch (oldVersion) {
            // Example: oldVersion 12 runs the case 12 CollBook step, then the case 13 ReadProgress
            // step, then the case 14 BookChapter step, and breaks. oldVersion 14 runs only the
            // last step, and 0 or anything above 14 does nothing.
            case 1:
            case 2:
                // Versions 1 and 2 share the legacy step and then continue through every later
                // case.
                legacyMigrator.migrate(db);
            case 3:
                tableMigrator.migrate(db, ReadProgressBeanDao.class);
                tableMigrator.migrate(db, ReadActivityBeanDao.class);
            case 4:
                tableMigrator.migrate(db, ReadProgressBeanDao.class);
            case 5:
                tableMigrator.migrate(db, BookChapterBeanDao.class, CollBookBeanDao.class);
            case 6:
                tableMigrator.migrate(db, ReadProgressBeanDao.class, CollBookBeanDao.class);
            case 7:
                tableMigrator.migrate(db, ReadProgressBeanDao.class, CollBookBeanDao.class);
            case 8:
                tableMigrator.migrate(db, CollBookBeanDao.class);
            case 9:
                tableMigrator.migrate(db);
            case 10:
                tableMigrator.migrate(db);
            case 11:
                tableMigrator.migrate(db, CollBookBeanDao.class);
            case 12:
                tableMigrator.migrate(db, CollBookBeanDao.class);
            case 13:
                tableMigrator.migrate(db, ReadProgressBeanDao.class);
            case 14:
                tableMigrator.migrate(db, BookChapterBeanDao.class);
                break;
            default:
                break;
        }
    }

}
