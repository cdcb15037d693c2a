/*
 * Stores the agent's messages and its config in SQLite, through one instance tied to the current
 * app context. Messages are written in a batch by insertMessages, which sets each one's id to its
 * row id, and are read back oldest first by loadMessages. After a send, archiveMessages deletes
 * the rows, while deleteMessages counts a retry and drops the rows that are out of retries. Config
 * key/value pairs go through saveValue, getValue and getAllValues. Message and config methods run
 * under the instance lock, and busy marks a write in progress.
 */
package com.ctrip.ubt.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ctrip.ubt.mobile.common.DispatcherContext;
import com.ctrip.ubt.mobile.common.Message;
import com.ctrip.ubt.mobile.common.UBTPriorityType;
import com.ctrip.ubt.mobile.util.LogCatUtil;
import com.ctrip.ubt.protobuf.Package;
import com.ctrip.ubt.protobuf.Payload;
import com.squareup.wire.Wire;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The agent's SQLite store (UbtDatabaseHelper's tables): messages by priority (ubt_msg,
 * ubt_msg_rt) with their records as protobuf bytes, and the agent's config (ubt_config). It opens
 * on the app's context, again when that changes. A failed operation is logged and answers as if
 * nothing was there or done, so the agent's loops go on.
 */
public class MessageDatabase {
    private static final String TAG = "UBTMobileAgent-MessageDatabase";
    private static final String DB_NAME = "ubt_messages.db";
    private static final int DB_VERSION = 2;
    /** A message whose send failed this many times is dropped. */
    private static final int MAX_RETRY = 3;
    private static final Wire WIRE = new Wire();
    private static MessageDatabase instance;

    private final Context context;
    private final UbtDatabaseHelper helper;
    /**
     * This field is volatile so that isBusy can read it from another thread without taking the
     * instance lock.
     */
    private volatile boolean busy;

    private MessageDatabase(Context context) {
        this.context = context;
        // With a null context the helper stays null, and db() then throws NullPointerException,
        // which the database methods catch and log like any other failure.
        this.helper = context == null ? null : new UbtDatabaseHelper(context, DB_NAME, DB_VERSION);
    }

    public static synchronized MessageDatabase getInstance() {
        Context context = DispatcherContext.getInstance().getContext();
        // The context is compared by identity, so any new context object builds a new instance and
        // helper.
        if (instance == null || instance.context != context) {
            instance = new MessageDatabase(context);
        }
        return instance;
    }

    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    private static String table(UBTPriorityType type) {
        return type == UBTPriorityType.REALTIME ? UbtDatabaseHelper.TABLE_MSG_RT : UbtDatabaseHelper.TABLE_MSG;
    }

    /** Whether the store cannot be opened, so that collected messages wait in memory and are sent from there. */
    public boolean hasPendingMessages() {
        try {
            // A null helper, a database that is not open, or a failure to open all answer true.
            return helper == null || !db().isOpen();
        } catch (RuntimeException e) {
            return true;
        }
    }

    /** Whether a write is under way. */
    public boolean isBusy() {
        return busy;
    }

    public synchronized void insertMessages(List<Message> messages) {
        busy = true;
        SQLiteDatabase db = null;
        try {
            db = db();
            // The whole batch is one transaction: if any row throws, it is never marked successful
            // and endTransaction rolls back every row of the batch.
            db.beginTransaction();
            for (Message message : messages) {
                ContentValues row = new ContentValues();
                row.put("type", message.getTypeId());
                row.put("priority", message.getPriority() == UBTPriorityType.REALTIME ? 99 : 5);
                row.put("ts", message.getTs());
                row.put("retry", message.getRetry());
                row.put("ext", message.getExt());
                // The payload's bytes are stored when there is one, and otherwise the SubPack's.
                // loadMessages uses ext to choose the parser, so the stored bytes must match the
                // ext.
                row.put("msg_data", message.getPayload() != null ? message.getPayload().toByteArray()
                        : message.getSubPack().toByteArray());
                // SQLiteDatabase.insert returns -1 when the row was not inserted, so such a
                // message gets id -1.
                message.setId(db.insert(table(message.getPriority()), null, row));
            }
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            LogCatUtil.e(TAG, "insertMessages", e);
        } finally {
            endTransaction(db);
            busy = false;
        }
    }

    /** The oldest count messages of the priority, as stored. */
    public synchronized List<Message> loadMessages(int count, UBTPriorityType type) {
        List<Message> messages = new ArrayList<>();
        // The query orders by id ascending with a limit of count, so the rows inserted first come
        // back first. For example, a count of 50 gives at most the 50 lowest ids.
        try (Cursor cursor = db().query(table(type), new String[]{"id", "type", "ts", "retry", "ext", "msg_data"},
                null, null, null, null, "id", String.valueOf(count))) {
            while (cursor.moveToNext()) {
                // The column indexes follow the order of the projection above.
                int ext = cursor.getInt(4);
                byte[] data = cursor.getBlob(5);
                // An ext of EXT_PAYLOAD is parsed as a Payload; any other value is parsed as a
                // SubPack.
                Payload payload = ext == Message.EXT_PAYLOAD ? WIRE.parseFrom(data, Payload.class) : null;
                Package.SubPack subPack = ext == Message.EXT_PAYLOAD ? null : WIRE.parseFrom(data, Package.SubPack.class);
                messages.add(new Message(cursor.getLong(0), cursor.getInt(1), type, cursor.getLong(2),
                        cursor.getInt(3), ext, payload, subPack));
            }
        } catch (Exception e) {
            // A read or parse failure still returns the messages built before it.
            LogCatUtil.e(TAG, "loadMessages", e);
        }
        return messages;
    }

    /** The send of these messages failed: each counts one more retry, and those out of retries are dropped. */
    public synchronized boolean deleteMessages(List<Long> ids, UBTPriorityType type) {
        String in = placeholders(ids.size());
        List<Object> retryArgs = new ArrayList<Object>(ids);
        // MAX_RETRY goes first because the first ? of the DELETE is the retry bound, ahead of the
        // id list. For ids [7, 9], the UPDATE binds (7, 9) and the DELETE binds (3, 7, 9). The
        // increment runs first in the same transaction, so a row at retry 2 reaches 3 and is
        // deleted.
        retryArgs.add(0, MAX_RETRY);
        return write(new String[]{"UPDATE " + table(type) + " SET retry = retry + 1 WHERE id IN " + in,
                "DELETE FROM " + table(type) + " WHERE retry >= ? AND id IN " + in},
                new Object[][]{ids.toArray(), retryArgs.toArray()});
    }

    /** These messages were sent: they leave the store. */
    public synchronized boolean archiveMessages(List<Long> ids, UBTPriorityType type) {
        return write(new String[]{"DELETE FROM " + table(type) + " WHERE id IN " + placeholders(ids.size())},
                new Object[][]{ids.toArray()});
    }

    /** Drops the oldest count messages of the priority. */
    public synchronized void deleteMessagesByCount(int count, UBTPriorityType type) {
        // The subquery orders by id, so this removes the count oldest rows.
        write(new String[]{"DELETE FROM " + table(type) + " WHERE id IN (SELECT id FROM " + table(type)
                + " ORDER BY id LIMIT ?)"}, new Object[][]{{count}});
    }

    public synchronized long getMessageCount(UBTPriorityType type) {
        try (Cursor cursor = db().rawQuery("SELECT COUNT(*) FROM " + table(type), null)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0L;
        } catch (RuntimeException e) {
            LogCatUtil.e(TAG, "getMessageCount", e);
            return 0L;
        }
    }

    /** The database file's size in KB. */
    public long getDatabaseSize() {
        // The integer division truncates: a 1500-byte file gives 1. A file that does not exist has
        // length 0.
        return context == null ? 0L : new File(context.getDatabasePath(DB_NAME).getPath()).length() / 1024;
    }

    public synchronized void saveMetadata(Map<String, String> metadata) {
        // Each entry is saved in its own insert, not in one transaction, so a failing key is
        // logged and the rest are still saved.
        for (Map.Entry<String, String> entry : metadata.entrySet()) {
            saveValue(entry.getKey(), entry.getValue());
        }
    }

    public synchronized boolean saveValue(String key, String value) {
        try {
            ContentValues row = new ContentValues();
            row.put("configkey", key);
            row.put("configvalue", value);
            // insertWithOnConflict returns -1 on failure, which gives false here.
            return db().insertWithOnConflict(UbtDatabaseHelper.TABLE_CONFIG, null, row,
                    SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (RuntimeException e) {
            LogCatUtil.e(TAG, "saveValue", e);
            return false;
        }
    }

    public synchronized String getValue(String key, String defaultValue) {
        try (Cursor cursor = db().query(UbtDatabaseHelper.TABLE_CONFIG, new String[]{"configvalue"},
                "configkey = ?", new String[]{key}, null, null, null)) {
            // A missing key or a NULL value both give the default.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : defaultValue;
        } catch (RuntimeException e) {
            LogCatUtil.e(TAG, "getValue", e);
            return defaultValue;
        }
    }

    public synchronized Map<String, String> getAllValues() {
        Map<String, String> values = new HashMap<>();
        if (helper == null) {
            return values;
        }
        try (Cursor cursor = db().query(UbtDatabaseHelper.TABLE_CONFIG, new String[]{"configkey", "configvalue"},
                null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                // If a key comes back on more than one row, the row read last wins.
                values.put(cursor.getString(0), cursor.getString(1));
            }
        } catch (RuntimeException e) {
            LogCatUtil.e(TAG, "getAllValues", e);
        }
        return values;
    }

    /** Runs the statements, each with its arguments, in one transaction. */
    private boolean write(String[] statements, Object[][] args) {
        // busy is set here too, so isBusy also covers the deletes and the retry updates.
        busy = true;
        SQLiteDatabase db = null;
        try {
            db = db();
            db.beginTransaction();
            for (int i = 0; i < statements.length; i++) {
                // args[i] holds the bind values for statements[i] alone, so the two arrays must
                // line up.
                db.execSQL(statements[i], args[i]);
            }
            db.setTransactionSuccessful();
            return true;
        } catch (RuntimeException e) {
            LogCatUtil.e(TAG, "write", e);
            return false;
        } finally {
            endTransaction(db);
            busy = false;
        }
    }

    private static void endTransaction(SQLiteDatabase db) {
        try {
            // When db() threw, db is null; inTransaction guards the case where no transaction was
            // begun.
            if (db != null && db.inTransaction()) {
                db.endTransaction();
            }
        } catch (RuntimeException e) {
            LogCatUtil.e(TAG, "endTransaction", e);
        }
    }

    /** "(?,?,?)" for count values. */
    private static String placeholders(int count) {
        StringBuilder in = new StringBuilder("(");
        for (int i = 0; i < count; i++) {
            // A count of 3 gives "(?,?,?)", and a count of 0 gives "()".
            in.append(i > 0 ? ",?" : "?");
        }
        return in.append(')').toString();
    }
}
