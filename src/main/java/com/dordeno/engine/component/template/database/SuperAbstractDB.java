/*
 * Base for a table accessor over the template database. A subclass supplies the table name and the
 * mapping between items and rows, and this class runs queries, inserts and deletes through the
 * writable database taken from XytManagerDBHelper at construction. When the helper has no
 * instance, the database stays null and every method returns early with an empty list, -1 or no
 * change. The list methods wrap their per-item calls in one transaction.
 */
package com.dordeno.engine.component.template.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a table kept in qv_xyt.db: maps items to rows through cursorToItem and
 * itemToContentValues. Writes of a list run in one transaction.
 */
public abstract class SuperAbstractDB<T> {

    /**
     * A column: its position in the table, its Java type, whether it is the key, and its name.
     */
    public static class ItemProperty {
        public final int ordinal;
        public final Class<?> type;
        public final boolean primaryKey;
        public final String columnName;

        public ItemProperty(int ordinal, Class<?> type, boolean primaryKey, String columnName) {
            this.ordinal = ordinal;
            this.type = type;
            this.primaryKey = primaryKey;
            this.columnName = columnName;
        }
    }

    protected SQLiteDatabase sdb;

    public SuperAbstractDB() {
        XytManagerDBHelper helper = XytManagerDBHelper.getInstance();
        if (helper != null) {
            // Taken once per accessor and never refreshed, so an accessor built while the helper
            // has no instance keeps a null database.
            sdb = helper.getWritableDatabase();
        }
    }

    public abstract T cursorToItem(Cursor item);

    public abstract ContentValues itemToContentValues(T item);

    protected abstract String getTableName();

    public abstract void removeItem(T item);

    public abstract void updateItem(T item);

    public List<T> getAllItem() {
        List<T> list = new ArrayList<>();
        if (sdb == null) {
            return list;
        }
        // try-with-resources closes the cursor even if cursorToItem throws; rows it maps to null
        // are left out of the list.
        try (Cursor cursor = sdb.query(getTableName(), null, null, null, null, null, null)) {
            while (cursor.moveToNext()) {
                T item = cursorToItem(cursor);
                if (item != null) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    public long addItem(T item) {
        ContentValues values = itemToContentValues(item);
        if (sdb == null || values == null) {
            return -1;
        }
        // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be written.
        return sdb.insert(getTableName(), null, values);
    }

    public void addItems(List<T> items) {
        if (sdb == null || items == null || items.isEmpty()) {
            return;
        }
        // The inserts commit together. An exception from any per-item call skips
        // setTransactionSuccessful, so endTransaction rolls all of them back, while an insert that
        // only returns -1 does not stop the rest.
        sdb.beginTransaction();
        try {
            for (T item : items) {
                addItem(item);
            }
            sdb.setTransactionSuccessful();
        } finally {
            sdb.endTransaction();
        }
    }

    public void removeItems(List<T> items) {
        if (sdb == null || items == null || items.isEmpty()) {
            return;
        }
        sdb.beginTransaction();
        try {
            for (T item : items) {
                removeItem(item);
            }
            sdb.setTransactionSuccessful();
        } finally {
            sdb.endTransaction();
        }
    }

    public void updateMultipleItems(List<T> items) {
        if (sdb == null || items == null || items.isEmpty()) {
            return;
        }
        sdb.beginTransaction();
        try {
            for (T item : items) {
                updateItem(item);
            }
            sdb.setTransactionSuccessful();
        } finally {
            sdb.endTransaction();
        }
    }

    /**
     * Deletes every row whose column holds the value.
     */
    public void removeItemsByField(String columnName, String value) {
        if (sdb == null) {
            return;
        }
        // The column name is put in double quotes as an SQL identifier, and the value is bound as
        // an argument rather than written into the SQL text.
        sdb.delete(getTableName(), "\"" + columnName + "\"=?", new String[]{value});
    }
}
