/*
 * Data access for the kaka_log table through SQLiteInstrumentation calls. It offers batch
 * insert-or-replace and delete inside transactions, ordered queries with a row limit, and two
 * pruning deletes, one by age and one by row count. The three ColumnProperty constants name the
 * columns and give their positions, and both createTable and readEntity rely on them. Several
 * methods catch their errors and return an empty list, a zero count or a rolled-back batch instead
 * of throwing.
 */
package com.garrato.analysis.mobile.ub.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.agconnect.apms.instrument.SQLiteInstrumentation;
import com.garrato.analysis.mobile.usage.Analytics;
import com.garrato.analysis.mobile.ub.db.ColumnProperty;
import com.garrato.analysis.mobile.ub.db.KakaLogEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseDao {

    /**
     * Ordinals 0, 1 and 2 must match the column order in createTable, because readEntity reads a
     * query of all columns by position.
     */
    public static final ColumnProperty idProperty = new ColumnProperty(0, Long.class, true, "id");
    public static final ColumnProperty dataProperty = new ColumnProperty(1, String.class, false, "data");
    public static final ColumnProperty createTimeProperty = new ColumnProperty(2, long.class, false, "create_time");

    protected SQLiteDatabase database;

    public BaseDao(SQLiteDatabase db) {
        this.database = db;
    }

    protected void insertOrReplaceInTx(List<KakaLogEntity> list) {
        // A throw inside the loop skips setTransactionSuccessful, so endTransaction rolls back the
        // whole batch; the exception is not passed to the caller.
        try {
            database.beginTransaction();
            for (KakaLogEntity entity : list) {
                insertOrReplace(entity);
            }
            database.setTransactionSuccessful();
        } catch (Throwable ignored) {
        }
        try {
            database.endTransaction();
        } catch (Throwable ignored) {
        }
    }

    protected void deleteInTx(List<KakaLogEntity> list) {
        // Same all-or-nothing pattern: one failing delete rolls back every delete in the list.
        try {
            database.beginTransaction();
            for (KakaLogEntity entity : list) {
                deleteEntity(entity);
            }
            database.setTransactionSuccessful();
        } catch (Throwable ignored) {
        }
        try {
            database.endTransaction();
        } catch (Exception ignored) {
        }
    }

    /**
     * Sorts by create_time in the given direction and returns at most limit rows. A query error
     * returns the rows read before it, or an empty list, and the cursor is closed in every case.
     */
    protected List<KakaLogEntity> queryLogs(Order order, int limit) {
        Cursor cursor = null;
        List<KakaLogEntity> list = new ArrayList<>();
        try {
            SQLiteDatabase db = database;
            String queryOrder = createTimeProperty.columnName + " " + order.getValue();
            String queryLimit = String.valueOf(limit);
            cursor = SQLiteInstrumentation.query(db, "kaka_log", null, null, null,
                    null, null, queryOrder, queryLimit);
            while (cursor.moveToNext()) {
                KakaLogEntity entity = readEntity(cursor);
                list.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception ignored) {
                }
            }
        }
        return list;
    }

    protected long deleteOverLimit(int limit) {
        // Keeps only the newest limit rows by create_time. Example with limit 10000 and 12000
        // rows: the descending query ends at the 10000th newest row, its time T is read from the
        // last cursor row, and the rows with create_time below T are removed, about 2000. Rows
        // sharing T survive, so a few more than limit can remain.
        long count = 0;
        try {
            String queryOrder = createTimeProperty.columnName + " " + Order.DESC;
            SQLiteDatabase db = database;
            Cursor cursor = SQLiteInstrumentation.query(db, "kaka_log", new String[]{createTimeProperty.columnName}, null, null,
                    null, null, queryOrder, String.valueOf(limit));
            long timeStampOverLimit;
            try {
                // With fewer rows than limit, the last row is the oldest, so nothing is older and
                // nothing is deleted. An empty table makes getLong throw, and the catch below
                // turns that into a count of 0.
                cursor.moveToLast();
                timeStampOverLimit = cursor.getLong(cursor.getColumnIndex(createTimeProperty.columnName));
            } finally {
                cursor.close();
            }

            db = database;
            String whereClause = createTimeProperty.columnName + "<?";
            String[] selectionArgs = new String[]{"" + timeStampOverLimit};
            count = SQLiteInstrumentation.delete(db, "kaka_log", whereClause, selectionArgs);
        } catch (RuntimeException e) {
            // Only allocation failures, detected by the message text or the exception class name,
            // trigger the fallback: the whole table is cleared and the exception is logged as an
            // analytics event. Other runtime errors return 0.
            boolean allocateFailure = false;
            if (e.getMessage() != null && e.getMessage().contains("allocate")) {
                allocateFailure = true;
            }
            if (e.getClass().getSimpleName().contains("Allocation")) {
                allocateFailure = true;
            }
            if (allocateFailure) {
                try {
                    count = SQLiteInstrumentation.delete(database, "kaka_log", null, null);
                } catch (Exception ignored) {
                }
                HashMap<String, String> map = new HashMap<>();
                map.put("Exception", e.getClass().getSimpleName() + "," + e.getMessage());
                Analytics.onKVEvent("KakaAnalysis_deleteOverflow_Exception", map);
            }
        }
        return count;
    }

    private int deleteEntity(KakaLogEntity entity) {
        // Deletes the single row whose id matches and returns the number of rows removed.
        String whereClause = idProperty.columnName + "=?";
        String[] selectionArgs = new String[]{"" + entity.getId()};
        SQLiteDatabase db = database;
        return SQLiteInstrumentation.delete(db, "kaka_log", whereClause, selectionArgs);
    }

    public int deleteBefore(long time) {
        // Removes rows whose create_time is strictly before time; unlike the batch methods, it
        // lets exceptions reach the caller.
        String whereClause = createTimeProperty.columnName + "<?";
        String[] selectionArgs = new String[]{time + ""};
        SQLiteDatabase db = database;
        return SQLiteInstrumentation.delete(db, "kaka_log", whereClause, selectionArgs);
    }

    private long insertOrReplace(KakaLogEntity entity) {
        // Uses REPLACE, so an entity with an existing id overwrites that row, and one without an
        // id gets a new row.
        SQLiteDatabase db = database;
        ContentValues values = toContentValues(entity);
        return SQLiteInstrumentation.replace(db, "kaka_log", null, values);
    }

    private KakaLogEntity readEntity(Cursor cursor) {
        KakaLogEntity entity = new KakaLogEntity();
        // Reads by ordinal, relying on the table's column order.
        entity.setId(!cursor.isNull(idProperty.ordinal) ? cursor.getLong(idProperty.ordinal) : null);
        entity.setCreateTime(!cursor.isNull(createTimeProperty.ordinal) ? cursor.getLong(createTimeProperty.ordinal) : null);
        entity.setData(cursor.getString(dataProperty.ordinal));
        return entity;
    }

    private ContentValues toContentValues(KakaLogEntity entity) {
        ContentValues values = new ContentValues();
        if ((entity.id != null) && (entity.id != 0)) { //支持自增，如果主键id自增，则不用赋值
            values.put(idProperty.columnName, entity.id);
        }
        if (entity.data != null) {
            values.put(dataProperty.columnName, entity.data);
        }
        // create_time is always written because the column is NOT NULL.
        values.put(createTimeProperty.columnName, entity.createTime);
        return values;
    }

    public static void dropTable(SQLiteDatabase db) {
        // Used together with createTable on downgrade to discard all stored rows.
        String sql = "DROP TABLE IF EXISTS \"kaka_log\"";
        SQLiteInstrumentation.execSQL(db, sql);
    }

    public static void createTable(SQLiteDatabase db) {
        // With AUTOINCREMENT, ids of deleted rows are not reused; create_time is NOT NULL and is
        // the column every sort and pruning step uses.
        String sql = "CREATE TABLE IF NOT EXISTS \"kaka_log\" (" +
                "\"" + idProperty.columnName + "\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"" + dataProperty.columnName + "\" TEXT," +
                "\"" + createTimeProperty.columnName + "\" INTEGER NOT NULL" +
                " );";
        SQLiteInstrumentation.execSQL(db, sql);
    }

}
