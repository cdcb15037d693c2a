package ctrip.android.pay.business.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.foundation.FoundationContextHolder;

/**
 * Reads the payment database (ctrip_payment.db, installed by PaymentDatabaseHandler).
 */
public class PaymentDBUtil {

    /**
     * The payment DB, or null when it is not configured yet.
     */
    public static DB getPayDB() {
        return DbManage.getInstance(FoundationContextHolder.getApplication(), DbManage.DBType.DB_Payment);
    }

    /**
     * The text stored under the key in the PaymentText table; "" when there is none or the DB is not installed.
     */
    public static String getStringFromDBByKey(String key) {
        File file = FoundationContextHolder.getApplication().getDatabasePath("ctrip_payment.db");
        if (key == null || !file.exists()) {
            return "";
        }
        String value = "";
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.rawQuery("SELECT textValue FROM PaymentText WHERE textKey = ?", new String[]{key});
            if (cursor.moveToFirst()) {
                value = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return value == null ? "" : value;
    }
}
