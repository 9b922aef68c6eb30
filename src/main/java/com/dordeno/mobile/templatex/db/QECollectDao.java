/*
 * Maps QECollect objects to rows of the qeCollect SQLite table for greenDAO's AbstractDao. The
 * base class calls the untyped overrides, which cast the entity and pass it to typed helpers.
 * bindEntity fills the insert and update statements, readCollect and readFields turn cursor rows
 * into objects, and assignKey writes the row id back after an insert. The column order in
 * createTable, the Properties ordinals, the bind indexes and the cursor offsets all describe the
 * same six columns and must change together.
 */
package com.dordeno.mobile.templatex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.huawei.agconnect.apms.instrument.SQLiteInstrumentation;
import com.dordeno.mobile.platform.template.db.entity.QECollect;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class QECollectDao extends AbstractDao {

    /**
     * The same table name is written literally in the SQL of createTable and dropTable, so a
     * rename has to change all three.
     */
    public static final String TABLENAME = "qeCollect";

    /**
     * Both bindValues overloads cast without a check, so any object that is not a QECollect raises
     * ClassCastException.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindEntity(stmt, (QECollect) entity);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Object entity) {
        bindEntity(stmt, (QECollect) entity);
    }

    @Override
    public Object getKey(Object entity) {
        return extractKey((QECollect) entity);
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasId((QECollect) entity);
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        return readCollect(cursor, offset);
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readFields(cursor, (QECollect) entity, offset);
    }

    /**
     * The base class calls this after an insert with the row id that SQLite produced, so that
     * later updates and deletes can find the row through the entity.
     */
    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return assignKey((QECollect) entity, rowId);
    }

    /**
     * Ordinals are 0-based column positions, and the boolean marks _id as the primary key. Ordinal
     * n is read at cursor offset+n and bound at statement index n+1; TemplateCode, ordinal 2, is
     * bound at index 3.
     */
    public static class Properties {

        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property UserId = new Property(1, Long.class, "userId", false, "userId");

        public final static Property TemplateCode = new Property(2, String.class, "templateCode", false, "templateCode");
        public final static Property GroupCode = new Property(3, String.class, "groupCode", false, "groupCode");


        public final static Property Mode = new Property(4, String.class, "mode", false, "mode");
        public final static Property Status = new Property(5, int.class, "status", false, "status");

    }

    public QECollectDao(DaoConfig config, TemplateDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the SQL begins CREATE TABLE IF NOT EXISTS "qeCollect", so a repeated
     * call does nothing; with false a second call fails. Of the data columns only status is NOT
     * NULL.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"qeCollect\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"userId\" INTEGER," + // 1: userId
                "\"templateCode\" TEXT," + // 2: templateCode
                "\"groupCode\" TEXT," + // 3: groupCode
                "\"mode\" TEXT," + // 4: mode
                "\"status\" INTEGER NOT NULL );"; // 5: status
        // A database object that is an SQLiteDatabase runs the SQL through
        // SQLiteInstrumentation.execSQL; any other Database runs it directly. The SQL is the same
        // on both paths.
        if (!((Object) db instanceof SQLiteDatabase))
            db.execSQL(sql);
        else
            SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"qeCollect\"";
        if (!((Object) db instanceof SQLiteDatabase))
            db.execSQL(sql);
        else
            SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
    }


    /**
     * A null field is skipped rather than bound, so its placeholder stays NULL after
     * clearBindings. A null _id therefore lets AUTOINCREMENT choose the key.
     */
    protected final void bindEntity(DatabaseStatement stmt, QECollect entity) {
        // Statements are reused from row to row, so without this a value left by the previous
        // entity would be written in place of a field that is now null.
        stmt.clearBindings();

        Long _id = entity.get_id();

        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        String templateCode = entity.getTemplateCode();

        if (templateCode != null) {
            stmt.bindString(3, templateCode);
        }

        String groupCode = entity.getGroupCode();

        if (groupCode != null) {
            stmt.bindString(4, groupCode);
        }


        String mode = entity.getMode();

        if (mode != null) {
            stmt.bindString(5, mode);
        }

        // Status is a primitive, so it is bound without a check and never puts NULL into its NOT
        // NULL column.
        stmt.bindLong(6, entity.getStatus());
    }

    /**
     * Binds exactly as the DatabaseStatement overload does; if one changes without the other, rows
     * written through the two paths would differ.
     */
    protected final void bindEntity(SQLiteStatement stmt, QECollect entity) {
        stmt.clearBindings();

        Long _id = entity.get_id();

        if (_id != null) {
            stmt.bindLong(1, _id);
        }

        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(2, userId);
        }

        String templateCode = entity.getTemplateCode();

        if (templateCode != null) {
            stmt.bindString(3, templateCode);
        }

        String groupCode = entity.getGroupCode();

        if (groupCode != null) {
            stmt.bindString(4, groupCode);
        }


        String mode = entity.getMode();

        if (mode != null) {
            stmt.bindString(5, mode);
        }

        stmt.bindLong(6, entity.getStatus());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public QECollect readCollect(Cursor cursor, int offset) {
        // Offset lets the six columns start after other columns of the cursor. NULL columns become
        // null fields, and status is read with getInt without a null check because its column is
        // NOT NULL.
        QECollect entity = new QECollect(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // userId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // templateCode
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // groupCode
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // mode
                cursor.getInt(offset + 5) // status
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity, with the same offsets and null rules as
     * readCollect.
     */
    public void readFields(Cursor cursor, QECollect entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setTemplateCode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setGroupCode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMode(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.getInt(offset + 5));
    }

    /**
     * An entity inserted with a null _id and given row id 7 ends up with _id 7, and 7 is returned
     * to the base class.
     */
    protected final Long assignKey(QECollect entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    public Long extractKey(QECollect entity) {
        if (entity != null)
            return entity.get_id();
        return null;
    }

    /**
     * Unlike extractKey this does not check for a null entity, so a non-null entity is required.
     */
    public boolean hasId(QECollect entity) {
        return entity.get_id() != null;
    }

    /**
     * Returning true tells the base class that the entity may change after creation, which it
     * checks before writing the new row id back through updateKeyAfterInsert.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }


}
