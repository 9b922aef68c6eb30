/*
 * Maps TemplateLockInfo rows to and from SQLite. Properties gives column metadata in cursor order,
 * and createTable and dropTable emit the DDL. The two bindValues variants write an entity into a
 * statement, and readKey and both readEntity methods pull values back from a cursor at an offset.
 * Column positions are shared by all of these, so a column change must be made in the DDL,
 * Properties, both binders and both readers together. SQLite assigns _id, which is copied back
 * into the entity after insert.
 */
package com.dordeno.mobile.templatex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.huawei.agconnect.apms.instrument.SQLiteInstrumentation;
import com.dordeno.mobile.platform.template.db.entity.TemplateLockInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class TemplateLockInfoDao extends AbstractDao<TemplateLockInfo, Long> {

    public static final String TABLENAME = "TemplateLockInfo";

    /**
     * Properties of entity TemplateLockInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 5 equal the cursor offsets used by the readers and, plus one, the bind
         * indexes; for example lockCode is ordinal 3, read at offset+3 and bound at index 4.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property TemplateCode = new Property(1, String.class, "templateCode", false, "templateCode");
        public final static Property GroupCode = new Property(2, String.class, "groupCode", false, "groupCode");
        public final static Property LockCode = new Property(3, String.class, "lockCode", false, "lockCode");
        /**
         * Primitive long, matching the NOT NULL column: it is bound and read without any null
         * check.
         */
        public final static Property GroupLockCode = new Property(4, long.class, "groupLockCode", false, "groupLockCode");
        public final static Property Model = new Property(5, String.class, "model", false, "model");
    }


    public TemplateLockInfoDao(DaoConfig config, TemplateDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS
        // "TemplateLockInfo" (...), which does nothing when the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        String sql = "CREATE TABLE " + constraint + "\"TemplateLockInfo\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"templateCode\" TEXT," + // 1: templateCode
                "\"groupCode\" TEXT," + // 2: groupCode
                "\"lockCode\" TEXT," + // 3: lockCode
                "\"groupLockCode\" INTEGER NOT NULL ," + // 4: groupLockCode
                "\"model\" TEXT);"; // 5: model
        // A Database that is also a SQLiteDatabase goes through SQLiteInstrumentation.execSQL; any
        // other implementation runs the same SQL string through its own execSQL.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TemplateLockInfo\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TemplateLockInfo entity) {
        // Null fields are skipped rather than bound, so clearing first makes them SQL NULL instead
        // of leaving the previous entity's value at that index of a reused statement.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        // A null _id leaves index 1 as NULL, so the AUTOINCREMENT column gets a fresh row id on
        // insert.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String templateCode = entity.getTemplateCode();
        if (templateCode != null) {
            stmt.bindString(2, templateCode);
        }

        String groupCode = entity.getGroupCode();
        if (groupCode != null) {
            stmt.bindString(3, groupCode);
        }

        String lockCode = entity.getLockCode();
        if (lockCode != null) {
            stmt.bindString(4, lockCode);
        }
        // Bound unconditionally because the getter returns a primitive long.
        stmt.bindLong(5, entity.getGroupLockCode());
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(6, model);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TemplateLockInfo entity) {
        // Same index layout as the DatabaseStatement variant; the two must change together.
        stmt.clearBindings();
 
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        String templateCode = entity.getTemplateCode();
        if (templateCode != null) {
            stmt.bindString(2, templateCode);
        }

        String groupCode = entity.getGroupCode();
        if (groupCode != null) {
            stmt.bindString(3, groupCode);
        }

        String lockCode = entity.getLockCode();
        if (lockCode != null) {
            stmt.bindString(4, lockCode);
        }
        stmt.bindLong(5, entity.getGroupLockCode());
 
        String model = entity.getModel();
        if (model != null) {
            stmt.bindString(6, model);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset lets the key be read when this entity's columns start partway into a wider
        // cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public TemplateLockInfo readEntity(Cursor cursor, int offset) {
        // Every column but groupLockCode at offset+4 gets an isNull check, matching the NOT NULL
        // constraint on that column alone.
        TemplateLockInfo entity = new TemplateLockInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // templateCode
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // groupCode
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lockCode
            cursor.getLong(offset + 4), // groupLockCode
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // model
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, TemplateLockInfo entity, int offset) {
        // Fills an existing instance in place instead of allocating one, using the same offsets as
        // the constructor version.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTemplateCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGroupCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLockCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setGroupLockCode(cursor.getLong(offset + 4));
        entity.setModel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(TemplateLockInfo entity, long rowId) {
        // The row id from SQLite becomes _id, so hasKey returns true after insert.
        entity.set_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(TemplateLockInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TemplateLockInfo entity) {
        // Unlike getKey, this dereferences entity, so a null argument throws NullPointerException.
        return entity.get_id() != null;
    }

    /** @inheritdoc */
    @Override    
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
