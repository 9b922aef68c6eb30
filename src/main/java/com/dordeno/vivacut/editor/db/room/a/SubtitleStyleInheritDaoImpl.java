/*
 * Carries out the DAO's insert and lookup against the shared RoomDatabase. Inserts bind each
 * entity into one reusable INSERT OR REPLACE statement inside a single transaction. Lookups run a
 * parameterised SELECT and map at most one row back into an entity.
 */
package com.dordeno.vivacut.editor.db.room.a;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class SubtitleStyleInheritDaoImpl implements SubtitleStyleInheritDao {
    private final RoomDatabase database;

    private final androidx.room.EntityInsertionAdapter<SubtitleStyleInherit> insertionAdapter;

    public SubtitleStyleInheritDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new androidx.room.EntityInsertionAdapter<SubtitleStyleInherit>(database) {
            @Override
            public String createQuery() {
                // With OR REPLACE, inserting for a projectId that already exists overwrites that
                // project's style instead of failing on the primary key.
                return "INSERT OR REPLACE INTO `subtitle_style_inherit` (`projectId`,`style_json`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SubtitleStyleInherit value) {
                stmt.bindLong(1, value.getProjectId());
                if (value.getStyleJson() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getStyleJson());
                }

            }
        };
    }

    @Override
    public long[] insert(SubtitleStyleInherit... source) {
        this.database.assertNotSuspendingTransaction();
        // All rows go in as one transaction, so if any insert throws, endTransaction runs without
        // setTransactionSuccessful and none of the rows are kept.
        this.database.beginTransaction();

        long[] ids;
        try {
            // Returns one row id per entity in argument order, so passing two entities gives a
            // two-element array.
            ids = this.insertionAdapter.insertAndReturnIdsArray(source);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

        return ids;
    }

    @Override
    public SubtitleStyleInherit getByProjectId(long projectId) {
        SubtitleStyleInherit result = null;
        // The query object comes from Room's shared pool, and release in the finally block returns
        // it there after the cursor is closed.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM subtitle_style_inherit WHERE projectId = ?", 1);
        query.bindLong(1, projectId);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);

        try {
            int projectIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "projectId");
            int styleJsonIndex = CursorUtil.getColumnIndexOrThrow(cursor, "style_json");
            // Only the first row is read, and since projectId is the primary key there is at most
            // one; an unknown id leaves result null, so null is returned.
            if (cursor.moveToFirst()) {
                result = new SubtitleStyleInherit();
                result.setProjectId(cursor.getLong(projectIdIndex));
                result.setStyleJson(cursor.getString(styleJsonIndex));
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
