/*
 * Base for database setup objects. The constructors register type-to-name pairs through
 * DbManage.configDB, and the helpers check for database files under the application's database
 * path. prepare and finishPrepare return true by default and are meant to be overridden by
 * subclasses.
 */
package ctrip.common.db;

import android.content.Context;

import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.foundation.FoundationContextHolder;

import java.io.File;

public abstract class DbConfig {
    final static public String DATABASES_DIR = "databases";
    private DbManage.DBType dbType;
    private String databaseName;
    public static File databaseDir;

    public DbConfig(DbManage.DBType dbType, String databaseName) {
        this.databaseName = databaseName;
        this.dbType = dbType;
        // Registration happens during construction, so a subclass is configured before prepare is
        // ever called.
        DbManage.configDB(dbType, databaseName);
    }

    /**
     * Registers each pair only when both arrays have the same length, otherwise nothing; this form
     * leaves dbType and databaseName null, so getters and the no-argument hasDatabaseFile work
     * only with the single-pair constructor.
     */
    public DbConfig(DbManage.DBType[] dbTypes, String[] databaseNames) {
        if (dbTypes.length == databaseNames.length) {
            for (int i = 0; i < databaseNames.length; i++) {
                DbManage.configDB(dbTypes[i], databaseNames[i]);
            }
        }
    }

    public DbManage.DBType getDbType() {
        return this.dbType;
    }

    public String getDatabaseName() {
        return this.databaseName;
    }

    public boolean hasDatabaseFile() {
        File databaseFile = FoundationContextHolder.getApplication().getDatabasePath(databaseName);

        return (databaseFile != null) && (databaseFile.exists());
    }

    public boolean hasDatabaseFile(String databaseName) {
        File databaseFile = FoundationContextHolder.getApplication().getDatabasePath(databaseName);

        return (databaseFile != null) && (databaseFile.exists());
    }

    /**
     * Returns false at the first missing file; an empty array skips the loop and returns true.
     */
    public boolean hasAllDatabaseFiles(String[] databaseNames) {
        boolean isAllDbExisted = false;
        for (int i=0;i < databaseNames.length;i++) {
            File databaseFile = FoundationContextHolder.getApplication().getDatabasePath(databaseNames[i]);
            if ( (databaseFile == null) || !(databaseFile.exists()) ) {
                return isAllDbExisted;
            }
        }

        isAllDbExisted = true;
        return isAllDbExisted;
    }

    public static DB getDb(Context context) {
        return null;
    }

    /** 准备数据库相关信息 */
    public boolean prepare(Context context) {
        return true;
    }

    public boolean finishPrepare(Context context) {
        return true;
    }
}
