package ctrip.android.basebusiness.db;

import android.content.Context;

import ctrip.business.orm.DbManage;
import ctrip.common.db.DbConfig;

/**
 * A business module's database: registered with DbManage under its type and file, it brings its
 * file up to the module's version (upgradeDatabase) before the module reads it.
 */
public abstract class DatabaseHandler extends DbConfig {

    public DatabaseHandler(DbManage.DBType dbType, String databaseName) {
        super(dbType, databaseName);
    }

    /** Brings the database file up to date; true when it is ready to read. */
    public abstract boolean upgradeDatabase(Context context);

    /** Drops what the handler keeps of the database; it keeps nothing, so there is nothing to drop. */
    public boolean cleanDatabaseCache(Context context) {
        return true;
    }
}
