/*
 * Reads the table's current column names once, then adds an ALTER TABLE column for each field that
 * is not among them. Columns are never removed or changed, so the call can be repeated safely.
 */
package com.elnerex.db.migration;

import android.database.Cursor;
import android.text.TextUtils;

import com.elnerex.db.annotation.DbColumn;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.database.Database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Set;

/**
 * Brings a table up to its model class after an upgrade: every column the class declares and the
 * table lacks is added. The table is the class's {@code @DbColumn(tableName)}, else its greenDAO
 * {@code @Entity(nameInDb)}, else the class's simple name; a column is a field's
 * {@code @DbColumn(name)}, else the field name.
 */
public final class MigrationHelper {
    private MigrationHelper() {
    }

    public static void migrate(Database db, Class<?> model) {
        String table = tableName(model);
        Set<String> existing = existingColumns(db, table);
        if (existing.isEmpty()) {
            return;
        }
        // getDeclaredFields covers only this class, so fields inherited from a superclass get no
        // columns.
        for (Field field : model.getDeclaredFields()) {
            // Static, transient and synthetic fields never become columns.
            if (Modifier.isStatic(field.getModifiers()) || Modifier.isTransient(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            DbColumn column = field.getAnnotation(DbColumn.class);
            String name = column != null && !TextUtils.isEmpty(column.name()) ? column.name() : field.getName();
            // Names are compared in lowercase, so a field "userName" matches an existing column
            // "username" and nothing is added.
            if (existing.contains(name.toLowerCase())) {
                continue;
            }
            // The column is added with no default value, so rows that already exist have NULL in
            // it.
            db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + name + "\" " + sqlType(field.getType()));
            // Recorded so that a second field mapping to the same name does not add the column
            // twice.
            existing.add(name.toLowerCase());
        }
    }

    static String tableName(Class<?> model) {
        DbColumn table = model.getAnnotation(DbColumn.class);
        if (table != null && !TextUtils.isEmpty(table.tableName())) {
            return table.tableName();
        }
        Entity entity = model.getAnnotation(Entity.class);
        if (entity != null && !TextUtils.isEmpty(entity.nameInDb())) {
            return entity.nameInDb();
        }
        return model.getSimpleName();
    }

    private static Set<String> existingColumns(Database db, String table) {
        Set<String> columns = new HashSet<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                // Stored in lowercase to match the case-insensitive checks in migrate.
                columns.add(cursor.getString(nameIndex).toLowerCase());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return columns;
    }

    /**
     * Integer types and booleans map to INTEGER, float and double to REAL, and byte[] to BLOB.
     * Every other type, such as String, char or any object, maps to TEXT.
     */
    private static String sqlType(Class<?> type) {
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class || type == short.class || type == Short.class
                || type == byte.class || type == Byte.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return "TEXT";
    }
}
