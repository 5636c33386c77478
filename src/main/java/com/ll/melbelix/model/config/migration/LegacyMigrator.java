package com.ll.melbelix.model.config.migration;

import com.ll.melbelix.model.gen.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * First step for databases of schema versions 1 and 2, which lack tables added since: creates the
 * missing ones (empty) and leaves the existing ones and their rows to the steps that follow.
 */
public class LegacyMigrator {

    public void migrate(Database db) {
        DaoMaster.createAllTables(db, true);
    }
}
