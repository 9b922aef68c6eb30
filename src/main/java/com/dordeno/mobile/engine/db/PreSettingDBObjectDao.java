/*
 * Maps PresettingEntity objects to rows of the PreSetting table for greenDAO. Properties lists the
 * six columns, createTable and dropTable manage the schema, bindValues writes an entity into a
 * statement, and readEntity fills one from a cursor row. One column order ties them together:
 * ordinal n is the n-th column of the CREATE TABLE, bound at index n+1 and read at cursor column
 * offset+n. The key _id is filled from the row id after an insert.
 */
package com.dordeno.mobile.engine.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordeno.jallarix.sdk.editor.presetting.PresettingEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PreSetting".
 */
public class PreSettingDBObjectDao extends AbstractDao<PresettingEntity, Long> {

    public static final String TABLENAME = "PreSetting";

    /**
     * Properties of entity PresettingEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The nullable columns, _id and project_id, use Long so that an absent value stays null;
         * the four int properties map to NOT NULL columns.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property ProjectId = new Property(1, Long.class, "projectId", false, "project_id");
        public final static Property Fps = new Property(2, int.class, "fps", false, "fps");
        public final static Property Resolution = new Property(3, int.class, "resolution", false, "resolution");
        public final static Property W = new Property(4, int.class, "w", false, "w");
        public final static Property H = new Property(5, int.class, "h", false, "h");
    }

    public PreSettingDBObjectDao(DaoConfig config) {
        super(config);
    }

    public PreSettingDBObjectDao(DaoConfig config, DBDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists false, creating the table when it already exists makes SQLite fail the
        // statement.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"PreSetting\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"project_id\" INTEGER ," +
                "\"fps\" INTEGER NOT NULL ," +
                "\"resolution\" INTEGER NOT NULL ," +
                "\"w\" INTEGER NOT NULL ," +
                "\"h\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PreSetting\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PresettingEntity entity) {
        // Bindings are cleared first because a null field is skipped, not bound, and could
        // otherwise keep the previous entity's value. A null _id therefore stays NULL, and SQLite
        // picks the row id.
        stmt.clearBindings();
        Long _id_v = entity._id;
        if (_id_v != null) {
            stmt.bindLong(1, _id_v);
        }
        Long projectId_v = entity.projectId;
        if (projectId_v != null) {
            stmt.bindLong(2, projectId_v);
        }
        // Example: fps 30 is widened to long and bound at index 3, which is the column at ordinal
        // 2.
        stmt.bindLong(3, entity.fps);
        stmt.bindLong(4, entity.resolution);
        stmt.bindLong(5, entity.w);
        stmt.bindLong(6, entity.h);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PresettingEntity entity) {
        stmt.clearBindings();
        Long _id_v = entity._id;
        if (_id_v != null) {
            stmt.bindLong(1, _id_v);
        }
        Long projectId_v = entity.projectId;
        if (projectId_v != null) {
            stmt.bindLong(2, projectId_v);
        }
        stmt.bindLong(3, entity.fps);
        stmt.bindLong(4, entity.resolution);
        stmt.bindLong(5, entity.w);
        stmt.bindLong(6, entity.h);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PresettingEntity readEntity(Cursor cursor, int offset) {
        PresettingEntity entity = new PresettingEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PresettingEntity entity, int offset) {
        // Column offset+n holds ordinal n. A NULL key or project id is read back as null, and the
        // int columns are read directly with getInt.
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.projectId = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.fps = cursor.getInt(offset + 2);
        entity.resolution = cursor.getInt(offset + 3);
        entity.w = cursor.getInt(offset + 4);
        entity.h = cursor.getInt(offset + 5);
    }

    @Override
    protected final Long updateKeyAfterInsert(PresettingEntity entity, long rowId) {
        // Writes the row id that SQLite assigned back into the entity, so it has a key for later
        // updates and deletes.
        entity._id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(PresettingEntity entity) {
        // Returns null for a null entity and for one not yet inserted.
        return entity != null ? entity._id : null;
    }

    @Override
    public boolean hasKey(PresettingEntity entity) {
        return entity._id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
