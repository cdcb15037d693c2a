package ctrip.business.orm;

import android.content.Context;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app's databases by type: configDB names each type's file, getInstance gives one DB per
 * type.
 */
public class DbManage {

    public enum DBType {
        DB_Common,
        DB_Payment
    }

    private static Context context;
    private static final Map<DBType, String> databaseNames = new EnumMap<>(DBType.class);
    private static final Map<DBType, DB> instances = new EnumMap<>(DBType.class);

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static synchronized void configDB(DBType type, String databaseName) {
        databaseNames.put(type, databaseName);
    }

    /** The DB of the type's configured file; the context is used only if setContext was not called. */
    public static synchronized DB getInstance(Context appContext, DBType type) {
        DB db = instances.get(type);
        if (db == null) {
            db = new DB(context != null ? context : appContext, databaseNames.get(type));
            instances.put(type, db);
        }
        return db;
    }

    /** The DB of the type, or null when the type's file has not been configured. */
    public static synchronized DB newInstance(DBType type) {
        if (!databaseNames.containsKey(type)) {
            return null;
        }
        return getInstance(context, type);
    }
}
