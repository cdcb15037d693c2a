package ctrip.business.orm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * One of the app's SQLite databases, by file name. It opens on first use.
 */
public class DB {

    private final SQLiteOpenHelper helper;

    DB(Context context, String databaseName) {
        helper = new SQLiteOpenHelper(context, databaseName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** Closes the database if it is open, so its file can be replaced. */
    public void close() {
        helper.close();
    }
}
