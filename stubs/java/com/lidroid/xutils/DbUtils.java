// Stand-in for xUtils' DbUtils: stores, finds and deletes objects in an Android SQLite database.
// One table per class (its name with '.' as '_'); one column per field of a simple type (numbers,
// boolean, String, byte[]); other fields are not stored. The @Id field is the primary key.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
    private static final Map<String, DbUtils> DATABASES = new HashMap<>();
    private final SQLiteOpenHelper helper;
    private final Set<Class<?>> tables = new HashSet<>();

    private DbUtils(Context context, String dbName) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized DbUtils create(Context context, String dbName) {
        String key = dbName + "@" + System.identityHashCode(context.getApplicationContext());
        DbUtils db = DATABASES.get(key);
        if (db == null) {
            db = new DbUtils(context, dbName);
            DATABASES.put(key, db);
        }
        return db;
    }

    public synchronized void save(Object entity) throws DbException {
        try {
            SQLiteDatabase db = table(entity.getClass());
            Field id = idField(entity.getClass());
            ContentValues values = new ContentValues();
            for (Field f : columns(entity.getClass())) {
                Object v = f.get(entity);
                if (f.equals(id) && autoId(f) && ((Number) v).longValue() == 0) {
                    continue;
                }
                put(values, f.getName(), v);
            }
            long rowId = db.insertOrThrow(tableName(entity.getClass()), null, values);
            // Writes the new row id back into an int or long key; xUtils' save leaves the key
            // unset and only saveBindingId fills it.
            if (autoId(id)) {
                if (id.getType() == int.class || id.getType() == Integer.class) {
                    id.set(entity, (int) rowId);
                } else {
                    id.set(entity, rowId);
                }
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public synchronized <T> T findFirst(Class<T> type) throws DbException {
        Cursor c = null;
        try {
            c = table(type).rawQuery("SELECT * FROM " + tableName(type) + " LIMIT 1", null);
            if (!c.moveToFirst()) {
                return null;
            }
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T entity = constructor.newInstance();
            for (Field f : columns(type)) {
                int i = c.getColumnIndex(f.getName());
                if (i >= 0 && !c.isNull(i)) {
                    f.set(entity, read(c, i, f.getType()));
                }
            }
            return entity;
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    public synchronized void deleteAll(Class<?> type) throws DbException {
        try {
            table(type).delete(tableName(type), null, null);
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private SQLiteDatabase table(Class<?> type) throws DbException {
        SQLiteDatabase db = helper.getWritableDatabase();
        if (!tables.contains(type)) {
            Field id = idField(type);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName(type)).append(" (");
            for (Field f : columns(type)) {
                sql.append(f.getName()).append(' ').append(sqlType(f.getType()));
                if (f.equals(id)) {
                    sql.append(autoId(f) ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
                sql.append(',');
            }
            sql.setCharAt(sql.length() - 1, ')');
            db.execSQL(sql.toString());
            tables.add(type);
        }
        return db;
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    private static Field idField(Class<?> type) throws DbException {
        for (Field f : columns(type)) {
            if (f.isAnnotationPresent(Id.class)) {
                return f;
            }
        }
        // Throws without @Id, where xUtils falls back to a field named id or _id as the key.
        throw new DbException("no @Id field in " + type.getName());
    }

    private static boolean autoId(Field f) {
        Class<?> t = f.getType();
        return t == int.class || t == Integer.class || t == long.class || t == Long.class;
    }

    private static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && sqlType(f.getType()) != null) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    /**
     * null for any other type, so a field such as a Date is silently left out, unlike xUtils,
     * which stores Date and char through column converters.
     */
    private static String sqlType(Class<?> t) {
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class || t == short.class
                || t == Short.class || t == byte.class || t == Byte.class || t == boolean.class || t == Boolean.class) {
            return "INTEGER";
        } else if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        } else if (t == String.class) {
            return "TEXT";
        } else if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof Boolean) {
            values.put(key, (Boolean) v ? 1 : 0);
        } else if (v instanceof byte[]) {
            values.put(key, (byte[]) v);
        } else if (v instanceof Double || v instanceof Float) {
            values.put(key, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(key, ((Number) v).longValue());
        } else {
            values.put(key, v.toString());
        }
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) != 0;
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == byte[].class) return c.getBlob(i);
        return c.getString(i);
    }
}
