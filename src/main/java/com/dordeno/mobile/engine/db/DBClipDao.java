package com.dordeno.mobile.engine.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordeno.jallarix.sdk.database.model.DBClip;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "Clip".
 */
public class DBClipDao extends AbstractDao<DBClip, Long> {

    public static final String TABLENAME = "Clip";

    /**
     * Properties of entity DBClip.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "url");
    }

    public DBClipDao(DaoConfig config) {
        super(config);
    }

    public DBClipDao(DaoConfig config, DBDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"Clip\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"url\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Clip\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBClip entity) {
        stmt.clearBindings();
        Long _id_v = entity._id;
        if (_id_v != null) {
            stmt.bindLong(1, _id_v);
        }
        String url_v = entity.url;
        if (url_v != null) {
            stmt.bindString(2, url_v);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBClip entity) {
        stmt.clearBindings();
        Long _id_v = entity._id;
        if (_id_v != null) {
            stmt.bindLong(1, _id_v);
        }
        String url_v = entity.url;
        if (url_v != null) {
            stmt.bindString(2, url_v);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DBClip readEntity(Cursor cursor, int offset) {
        DBClip entity = new DBClip();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBClip entity, int offset) {
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.url = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
    }

    @Override
    protected final Long updateKeyAfterInsert(DBClip entity, long rowId) {
        entity._id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(DBClip entity) {
        return entity != null ? entity._id : null;
    }

    @Override
    public boolean hasKey(DBClip entity) {
        return entity._id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
