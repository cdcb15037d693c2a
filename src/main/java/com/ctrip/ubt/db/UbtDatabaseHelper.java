/*
 * Creates and upgrades the SQLite schema for three tables: two message queues with identical
 * columns that differ only in default priority (5 versus 99), and a key/value config table whose
 * keys are unique. SQLiteOpenHelper calls onCreate on a new database and onUpgrade when the stored
 * version is lower than the requested one. Every CREATE statement uses IF NOT EXISTS, so running
 * one again on an existing table does nothing.
 */
package com.ctrip.ubt.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ctrip.ubt.mobile.util.LogCatUtil;

public class UbtDatabaseHelper extends SQLiteOpenHelper {

    private static final String LOG_TAG = "UBTMobileAgent-SqliteDBHelper";

    /**
     * The table name is referenced before its declaration; Java allows this because it is a
     * qualified compile-time constant.
     */
    private static final String CREATE_MSG_SQL = "CREATE TABLE IF NOT EXISTS "+UbtDatabaseHelper.TABLE_MSG+" ("
            +"id INTEGER PRIMARY KEY AUTOINCREMENT, "
            +"type INTEGER NOT NULL, "
            +"priority SMALLINT NOT NULL DEFAULT 5, "
            +"ts LONG NOT NULL, "
            +"msg_data BLOB, "
            +"retry INTEGER DEFAULT 0, "
            +"compress SMALLINT DEFAULT 0, "
            +"ext INTEGER, "
            +"remark TEXT)";

    private static final String CREATE_MSG_RT_SQL = "CREATE TABLE IF NOT EXISTS "+UbtDatabaseHelper.TABLE_MSG_RT+" ("
            +"id INTEGER PRIMARY KEY AUTOINCREMENT, "
            +"type INTEGER NOT NULL, "
            +"priority SMALLINT NOT NULL DEFAULT 99, "
            +"ts LONG NOT NULL, "
            +"msg_data BLOB, "
            +"retry INTEGER DEFAULT 0, "
            +"compress SMALLINT DEFAULT 0, "
            +"ext INTEGER, "
            +"remark TEXT)";

    private static final String CREATE_CONFIG_SQL = "CREATE TABLE IF NOT EXISTS "+UbtDatabaseHelper.TABLE_CONFIG+" ("
            +"id INTEGER PRIMARY KEY AUTOINCREMENT, "
            +"configkey TEXT NOT NULL UNIQUE, "
            +"configvalue TEXT)";

    public static final String TABLE_MSG = "ubt_msg";
    public static final String TABLE_MSG_RT = "ubt_msg_rt";
    public static final String TABLE_CONFIG = "ubt_config";
    /**
     * SQLite's internal table holding the last AUTOINCREMENT value per table; it exists here
     * because the id columns use AUTOINCREMENT.
     */
    public static final String TABLE_SEQUENCE = "sqlite_sequence";

    /**
     * A null CursorFactory selects the default cursors; the version argument decides whether
     * onCreate or onUpgrade runs.
     */
    public UbtDatabaseHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_MSG_SQL);
        db.execSQL(CREATE_MSG_RT_SQL);
        db.execSQL(CREATE_CONFIG_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step from 1 to 2 runs SQL; any other pair of versions, such as 1 to 3, only
        // logs, so ubt_config is created here only for that exact pair.
        if(oldVersion == 1 && newVersion == 2){
             db.execSQL(CREATE_CONFIG_SQL);
        }

        LogCatUtil.d(LOG_TAG, "数据版本变化，开始做数据库更新. oldVersion:"+oldVersion+";newVersion:"+newVersion);

    }
}
