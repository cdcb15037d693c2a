package ctrip.business.orm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One of the app's SQLite databases, by file name. It opens on first use. A module that owns the
 * database names its queries (addSqlStatement); selectListByBindsParams runs one by name, with
 * its ":name" parameters bound from a map, and makes an object of the given class of each row,
 * filling the public fields named as the row's columns.
 */
public class DB {

    private final SQLiteOpenHelper helper;
    private final Map<String, String> statements = new HashMap<>();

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

    /** Names a query of this database; its parameters are written ":name". */
    public void addSqlStatement(String name, String sql) {
        statements.put(name, sql);
    }

    /** The rows of the named query as objects of the type (which has a no-argument constructor). */
    public <T> ArrayList<T> selectListByBindsParams(String statementName, Class<T> type, Map<String, Object> params) throws Exception {
        String sql = statements.get(statementName);
        if (sql == null) {
            throw new IllegalArgumentException("no query named " + statementName);
        }
        List<String> args = new ArrayList<>();
        Matcher binds = BIND.matcher(sql);
        StringBuffer positional = new StringBuffer();
        while (binds.find()) {
            Object value = params == null ? null : params.get(binds.group(1));
            args.add(value == null ? null : String.valueOf(value));
            binds.appendReplacement(positional, "?");
        }
        binds.appendTail(positional);
        ArrayList<T> rows = new ArrayList<>();
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(positional.toString(), args.toArray(new String[0]))) {
            while (cursor.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                for (Field field : type.getFields()) {
                    int column = columnIndex(cursor, field.getName());
                    if (column >= 0 && !cursor.isNull(column)) {
                        field.set(row, value(cursor, column, field.getType()));
                    }
                }
                rows.add(row);
            }
        }
        return rows;
    }

    private static final Pattern BIND = Pattern.compile(":(\\w+)");

    private static int columnIndex(Cursor cursor, String name) {
        String[] columns = cursor.getColumnNames();
        for (int i = 0; i < columns.length; i++) {
            if (columns[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }

    private static Object value(Cursor cursor, int column, Class<?> type) {
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(column);
        } else if (type == long.class || type == Long.class) {
            return cursor.getLong(column);
        } else if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(column) != 0;
        } else if (type == double.class || type == Double.class) {
            return cursor.getDouble(column);
        } else if (type == float.class || type == Float.class) {
            return cursor.getFloat(column);
        }
        return cursor.getString(column);
    }
}
