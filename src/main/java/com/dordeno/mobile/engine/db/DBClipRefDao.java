package com.dordeno.mobile.engine.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordeno.jallarix.sdk.database.model.DBClipRef;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "ClipRef".
 */
public class DBClipRefDao extends AbstractDao<DBClipRef, Long> {

    public static final String TABLENAME = "ClipRef";

    /**
     * Properties of entity DBClipRef.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Prj_id = new Property(1, long.class, "prj_id", false, "prj_id");
        public final static Property Clip_id = new Property(2, long.class, "clip_id", false, "clip_id");
    }

    public DBClipRefDao(DaoConfig config) {
        super(config);
    }

    public DBClipRefDao(DaoConfig config, DBDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ClipRef\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"prj_id\" INTEGER NOT NULL ," +
                "\"clip_id\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ClipRef\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBClipRef entity) {
        stmt.clearBindings();
        Long _id_v = entity._id;
        if (_id_v != null) {
            stmt.bindLong(1, _id_v);
        }
        stmt.bindLong(2, entity.prj_id);
        stmt.bindLong(3, entity.clip_id);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBClipRef entity) {
        stmt.clearBindings();
        Long _id_v = entity._id;
        if (_id_v != null) {
            stmt.bindLong(1, _id_v);
        }
        stmt.bindLong(2, entity.prj_id);
        stmt.bindLong(3, entity.clip_id);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBClipRef readEntity(Cursor cursor, int offset) {
        DBClipRef entity = new DBClipRef();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBClipRef entity, int offset) {
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.prj_id = cursor.getLong(offset + 1);
        entity.clip_id = cursor.getLong(offset + 2);
    }

    @Override
    protected final Long updateKeyAfterInsert(DBClipRef entity, long rowId) {
        entity._id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(DBClipRef entity) {
        return entity != null ? entity._id : null;
    }

    @Override
    public boolean hasKey(DBClipRef entity) {
        return entity._id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
