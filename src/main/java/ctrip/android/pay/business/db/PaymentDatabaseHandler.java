/*
 * Keeps the payment SQLite file in the app's databases directory in step with the version
 * constant, copying it from a raw resource bundled with the app. upgradeDatabase compares the
 * version saved in the private "ctrip_payment_setting" preferences with that constant, and also
 * checks that the file exists. On a mismatch, initDB copies the resource to a temporary file and
 * renames it over the old database. If that fails, it deletes the old file and copies straight
 * into place. The version is saved only after a copy succeeds, so a failed run is retried on the
 * next call.
 */
package ctrip.android.pay.business.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import ctrip.android.basebusiness.db.DBToolsUtil;
import ctrip.android.basebusiness.db.DatabaseHandler;
import ctrip.android.pay.business.R;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.business.orm.DB;
import ctrip.business.orm.DbManage;
import ctrip.common.log.ActionLogger;
import ctrip.common.util.DeviceInfoUtil;
import ctrip.foundation.FoundationContextHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PaymentDatabaseHandler extends DatabaseHandler {

    private PaymentDatabaseHandler() {
        // Binds this handler to the payment DB type and to the same file name that getDBFile and
        // initPayDB use.
        super(DbManage.DBType.DB_Payment, "ctrip_payment.db");
    }

    public static PaymentDatabaseHandler getInstance() {
        // The holder class is loaded on the first call, so the single instance is created lazily
        // by class initialisation.
        return PaymentDatabaseHandlerHolder.instance;
    }

    /**
     * Preference key for the version of the last successfully copied database.
     */
    private static final String KEY_DB_VERSION = "key_ctrip_payment_DB_VERSION";
    /**
     * 数据库版本
     */
    private static final String DB_VERSION = "822.000";
    /**
     * 正在初始化DB时不能再次初始化
     */
    private static boolean isInitingDB = false;

    /**
     * 始终返回true
     */
    @Override
    public boolean upgradeDatabase(Context context) {
        ActionLogger.logTrace("o_pay_db_upgradeDatabase", "");
        // A rebuild that is already running is left alone rather than started a second time.
        if (isInitingDB) {
            return true;
        }
        if (!isUpgradeDB()) {
            return true;
        }
        // initDB runs first, so DbManage looks up the database only after the file has been
        // replaced.
        initDB();
        initPayDB();
        return true;
    }

    private void initPayDB() {
        // If no instance is returned, the type is configured with the file name and the lookup is
        // tried once more; a second null is only logged.
        DB db = DbManage.newInstance(DbManage.DBType.DB_Payment);
        if (db == null) {
            DbManage.configDB(DbManage.DBType.DB_Payment, "ctrip_payment.db");
            db = DbManage.newInstance(DbManage.DBType.DB_Payment);
        }
        if (null == db) {
            ActionLogger.logTrace("o_pay_initPayDB_null", "pay DB is null ");
        }
    }

    @Override
    public boolean cleanDatabaseCache(Context context) {
        return super.cleanDatabaseCache(context);
    }

    /**
     * 判断是不是要升级本地数据库<br>
     * <b>详细描述:</b>比较本地数据库版本和新数据库版本，确定是否升级<br>
     */
    private boolean isUpgradeDB() {
        String localDBVersion = getSharedPreferences().getString(KEY_DB_VERSION, "");
        ActionLogger.logTrace("o_pay_db_update", "newVersion "+DB_VERSION+" localDBVersion "+localDBVersion);
        // For example, a stored "822.000" with a non-empty file gives false. An empty stored
        // string, or a missing or zero-byte file, gives true.
        return !(DB_VERSION.equals(localDBVersion) && isDBExist());
    }


    private SharedPreferences getSharedPreferences() {
        return CtripPayInit.INSTANCE.getApplication().getSharedPreferences("ctrip_payment_setting", Context.MODE_PRIVATE);
    }

    private Editor getSPEditor() {
        Editor editor = null;
        SharedPreferences preferences = getSharedPreferences();
        if (preferences != null) {
            editor = preferences.edit();
        }
        return editor;
    }

    /**
     * Clears every key in the payment settings file, not only the version, using a synchronous
     * commit. The next upgradeDatabase then reads an empty version and rebuilds the database.
     */
    public void clearDBVersinFromSP() {
        Editor editor = getSPEditor();
        if (editor != null) {
            editor.clear();
            editor.commit();
        }
    }

    private void saveDBVersion() {
        Editor editor = getSPEditor();
        if (editor != null) {
            editor.putString(KEY_DB_VERSION, DB_VERSION);
            // apply writes to disk in the background, but later reads through getSharedPreferences
            // see the new value at once.
            editor.apply();
        }
    }

    private void initDB() {
        if (isInitingDB) {
            return;
        }
        // Set before any file work and cleared in finally, so an exception cannot leave the flag
        // stuck at true.
        isInitingDB = true;
        boolean result = true;
        try {
            // 1.创建数据库文件夹 /data/data/包名/databases
            File dir = null;
            // On API 16 and above the directory comes from Context.getDatabasePath; older systems
            // use DBToolsUtil.DB_PATH, matching getDBFile.
            if (DeviceInfoUtil.getSystemAPI() >= 16) {
                dir = FoundationContextHolder.getApplication().getDatabasePath("ctrip_payment.db").getParentFile();
            } else {
                dir = new File(DBToolsUtil.DB_PATH);
            }
            if (null != dir && !dir.exists()) {
                dir.mkdir();
            }
            // 2.处理数据库文件
            result = writeDB();
            ActionLogger.logTrace("o_pay_db_write_first", "result "+result);
        } catch (Exception e) {
            e.printStackTrace();
            PayLogUtil.logException(e, null);
            result = false;
            ActionLogger.logTrace("o_pay_db_initDB", e.getMessage());
        } finally {
            // Fallback: the database file is deleted and, only if it is really gone, the resource
            // is copied directly into place. If deletion fails, nothing is copied and the version
            // stays unsaved, so the next upgradeDatabase tries again.
            if (!result) {//如果写db首次失败
                File oldFile = deleteOldFile();
                if (!oldFile.exists()) {
                    closeDB();
                    result = copyDB();
                    if (result) {
                        saveDBVersion();
                        ActionLogger.logTrace("o_pay_db_write_second", "result "+result);
                    }
                }
            } else {
                saveDBVersion();
            }
            isInitingDB = false;
            ActionLogger.logTrace("o_pay_db_write", "result "+result);
        }
    }

    /**
     * 写DB,成功返回true
     */
    private boolean writeDB() throws Exception {
        //1.先拷贝到临时
        File tempFile = copyDB("ctrip_payment.db.temp");
        // copyDB(String) returns null on any copy error, which ends the first attempt here.
        if (tempFile == null) {
            return false;
        }

        //2.将临时文件改名成要更新的数据库
        long size = tempFile.length();
        // A missing or zero-length temp file counts as a failed copy.
        if (tempFile.exists() && size > 0) {
            ActionLogger.logTrace("o_pay_db_wirte_size", "size " + size);
            closeDB();
            File oldFile = deleteOldFile();
            // The database is closed and the old file deleted first, because renameTo may fail on
            // an existing target. The rename's result becomes initDB's first-attempt result.
            return tempFile.renameTo(oldFile);
        }
        return false;
    }

    /**
     * 关闭DB
     */
    private void closeDB() {
        try {
            // Errors on close are logged and swallowed so that the file replacement can still go
            // ahead.
            DB mDb = DbManage.getInstance(CtripPayInit.INSTANCE.getApplication(), DbManage.DBType.DB_Payment);
            if (mDb != null)
                mDb.close();
        } catch (Exception e) {
            e.printStackTrace();
            PayLogUtil.logException(e, null);
            ActionLogger.logTrace("o_pay_db_close", "error " + e.getMessage());
        }
    }

    /**
     * 拷贝DB
     */
    private File copyDB(String dbFileName) {
        Context context = CtripPayInit.INSTANCE.getApplication();
        OutputStream outputStream = null;
        InputStream inputStream = null;
        File dbFile = null;
        try {
            dbFile = getDBFile(dbFileName);
            outputStream = new FileOutputStream(dbFile);
            inputStream = context.getResources().openRawResource(R.raw.ctrip_payment);
            byte[] buffer = new byte[1024];
            int count = -1;
            // Copies in 1024-byte chunks until read returns -1 at the end of the resource.
            while ((count = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, count);
            }
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            PayLogUtil.logException(e, null);
            ActionLogger.logTrace("o_pay_db_copyDB1", e.getMessage());
            // Returning null instead of a partly written file tells writeDB that the copy failed.
            dbFile = null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return dbFile;
    }

    /**
     * 拷贝DB
     */
    private boolean copyDB() {
        Context context = CtripPayInit.INSTANCE.getApplication();
        boolean success = false;
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            File dbFile = getDBFile();
            outputStream = new FileOutputStream(dbFile);
            inputStream = context.getResources().openRawResource(R.raw.ctrip_payment);
            byte[] buffer = new byte[1024];
            int count = -1;
            while ((count = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, count);
            }
            outputStream.flush();
            //校验数据库文件大小
            long size = dbFile.length();
            if (size > 0) {
                ActionLogger.logTrace("o_pay_db_copyDB2_size", "size " + size);
                success = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            PayLogUtil.logException(e, null);
            ActionLogger.logTrace("o_pay_db_copyDB2", e.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return success;
    }

    /**
     * 删除旧db
     */
    private File deleteOldFile() {
        // The File is returned even when deletion fails, so callers can call exists() to see
        // whether the delete worked.
        File oldFile = getDBFile();
        if (oldFile != null && oldFile.exists()) {
            oldFile.delete();
        }
        return oldFile;
    }

    /**
     * 获取数据库文件
     */
    private File getDBFile() {
        return getDBFile("ctrip_payment.db");
    }


    private File getDBFile(String dbFileName) {
        if (DeviceInfoUtil.getSystemAPI() >= 16) {
            return FoundationContextHolder.getApplication().getDatabasePath(dbFileName);
        }
        return new File(DBToolsUtil.DB_PATH + File.separator + dbFileName);
    }


    /**
     * 是否存在DB以及size大于0
     */
    private boolean isDBExist() {
        try {
            // An empty file counts as missing, so a zero-byte database forces a new copy even when
            // the stored version matches.
            File oldFile = getDBFile();
            if (oldFile != null && oldFile.exists()) {
                long size = oldFile.length();
                if (size > 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static class PaymentDatabaseHandlerHolder {
        private static final PaymentDatabaseHandler instance = new PaymentDatabaseHandler();
    }
}
