/*
 * Installs the bundled common database once per install. prepare reads a flag in the "CommonDB"
 * SharedPreferences, which is true when absent. When a copy is needed, the existing file is
 * deleted, the DB_Common manager is closed, the raw resource is streamed to the database path, and
 * then the flag is set to false. An IOException deletes the partial file and returns false,
 * leaving the flag true so the next prepare tries again.
 */
package ctrip.common.db;

import android.content.Context;
import android.content.SharedPreferences;

import ctrip.business.orm.DbManage;
import ctrip.common.ResourceIds;
import ctrip.foundation.FoundationContextHolder;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CommonDbCopier extends DbConfig {

    /**
     * The copy always targets this file name, whatever databaseName the constructor received.
     */
    public final static String DB_FILE_NAME = "ctrip_common.db";
    public CommonDbCopier(DbManage.DBType type, String databaseName) {
        super(type, databaseName);
    }

    @Override
    public boolean prepare(Context context) {

        // Returns true without touching the file once the flag says the copy is done.
        if (isCopyNeeded()) {
            return copyDatabase();
        } else {
            return true;
        }
    }

    @Override
    public boolean finishPrepare(Context context) {
        return super.finishPrepare(context);
    }

    private boolean copyDatabase() {
        try {
            replaceDatabaseFromRaw();
            // The flag is written only after the stream has been copied, so an interrupted copy is
            // retried later.
            markCopyDone();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            // Removes a half-written file so the database never opens a truncated copy.
            deleteDatabaseFile();
        }

        return false;
    }

    private void deleteDatabaseFile() {
        File databaseFile = FoundationContextHolder.getApplication().getDatabasePath(DB_FILE_NAME);
        if ((databaseFile != null) && (databaseFile.exists())) {
            databaseFile.delete();
        }
    }

    private void replaceDatabaseFromRaw() throws IOException {
        File databaseFile = FoundationContextHolder.getApplication().getDatabasePath(DB_FILE_NAME);
        if ((databaseFile != null) && (databaseFile.exists())) {
            databaseFile.delete();
        }

        // If the old file could not be deleted, the copy is skipped and no exception is thrown, so
        // copyDatabase still marks the copy done.
        if (!databaseFile.exists()) {
            // The common database instance is closed before its file is rewritten, so no open
            // handle is left on the replaced file.
            DbManage.getInstance(FoundationContextHolder.getApplication(), DbManage.DBType.DB_Common).close();

            InputStream inputStream = FoundationContextHolder.getApplication().getResources().openRawResource(ResourceIds.RawRes.ctrip_common);
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            try {
                FileOutputStream fos = new FileOutputStream(databaseFile);
                try {
                    // Copies in 8192-byte chunks until read returns -1; the nested finally blocks
                    // close the output first and then the input, even on failure.
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = bis.read(buffer)) != -1) {
                        fos.write(buffer, 0, count);
                    }
                } finally {
                    fos.close();
                }
            } finally {
                bis.close();
            }
        }
    }

    private boolean isCopyNeeded() {
        //从sharePreference中读取是否需要复制数据库
        SharedPreferences mPreference = FoundationContextHolder.getApplication().
                getSharedPreferences("CommonDB", Context.MODE_PRIVATE);

        // The same fixed key is read here and written in markCopyDone; a missing key reads as
        // true, so any install without it copies once.
        String key = "CommonDBCopy_824.000";

        boolean isCopyNeeded = mPreference.getBoolean(key, true);

        return isCopyNeeded;
    }

    private void markCopyDone() {

        SharedPreferences mPreference = FoundationContextHolder.getApplication().
                getSharedPreferences("CommonDB", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = mPreference.edit();

        //置是否复制字段为false，表示不需要再复制
        String key = "CommonDBCopy_824.000";

        editor.putBoolean(key, false);
        // commit writes synchronously, so the flag is stored before prepare returns true.
        editor.commit();

    }
}
