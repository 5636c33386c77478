package com.ll.melbelix.model.config.migration;

import android.database.Cursor;

import com.ll.melbelix.model.gen.DaoMaster;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Brings tables to the current schema while keeping their rows: each table named is rebuilt from
 * its DAO's current definition and its rows are copied over, column by column, for the columns
 * both versions have. New NOT NULL columns get 0 (or '' for text); columns dropped from the schema
 * are left behind. Tables the schema has and the database lacks are created empty.
 */
public class TableMigrationHelper {

    @SafeVarargs
    public final void migrate(Database db, Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            String table = new DaoConfig(db, daoClass).tablename;
            if (tableExists(db, table)) {
                db.execSQL("DROP TABLE IF EXISTS " + quote(tempName(table)));
                db.execSQL("ALTER TABLE " + quote(table) + " RENAME TO " + quote(tempName(table)));
                tables.add(table);
            }
        }
        // Creates the renamed tables anew, and any other table the database lacks.
        DaoMaster.createAllTables(db, true);
        for (String table : tables) {
            copyRows(db, tempName(table), table);
            db.execSQL("DROP TABLE " + quote(tempName(table)));
        }
        // Indexes went along with the renamed tables and were dropped with them: add them again.
        DaoMaster.createAllTables(db, true);
    }

    private static void copyRows(Database db, String from, String to) {
        List<String> oldColumns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + quote(from) + ")", null);
        try {
            while (cursor.moveToNext()) {
                oldColumns.add(cursor.getString(cursor.getColumnIndex("name")));
            }
        } finally {
            cursor.close();
        }

        StringBuilder columns = new StringBuilder();
        StringBuilder values = new StringBuilder();
        cursor = db.rawQuery("PRAGMA table_info(" + quote(to) + ")", null);
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("name"));
                String value;
                if (oldColumns.contains(name)) {
                    value = quote(name);
                } else if (cursor.getInt(cursor.getColumnIndex("notnull")) != 0) {
                    value = "TEXT".equalsIgnoreCase(cursor.getString(cursor.getColumnIndex("type"))) ? "''" : "0";
                } else {
                    continue;
                }
                if (columns.length() > 0) {
                    columns.append(',');
                    values.append(',');
                }
                columns.append(quote(name));
                values.append(value);
            }
        } finally {
            cursor.close();
        }
        db.execSQL("INSERT INTO " + quote(to) + " (" + columns + ") SELECT " + values + " FROM " + quote(from));
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = db.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{table});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private static String tempName(String table) {
        return table + "_TEMP";
    }

    private static String quote(String identifier) {
        return "\"" + identifier + "\"";
    }
}
