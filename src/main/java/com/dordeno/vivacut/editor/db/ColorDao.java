/*
 * Maps Color rows to and from the "Color" table through greenDAO. The table builders write the
 * schema, the two bindValues methods fill insert and update statements, and readKey and readEntity
 * turn cursor rows back into objects. Column order, bind index and cursor offset must agree with
 * the Properties ordinals (0 to 4), so a new column has to be added at the same position in every
 * method. A Color whose _id is null counts as new: SQLite assigns its key on insert, and
 * updateKeyAfterInsert stores that key on the object.
 */
package com.dordeno.vivacut.editor.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordeno.vivacut.editor.colors.Color;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for the Color table of the editor database, keyed by _id. Column order, bind indices
 * and cursor offsets follow the Properties ordinals.
 */
public class ColorDao extends AbstractDao<Color, Long> {

    public static final String TABLENAME = "Color";

    /**
     * Properties of entity Color: for QueryBuilder and column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column. The ordinals give cursor offsets directly, and bind indices
         * are the ordinal plus one.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Duid = new Property(1, Long.class, "duid", false, "duid");
        public final static Property Color = new Property(2, int.class, "color", false, "color");
        public final static Property Flag = new Property(3, int.class, "flag", false, "flag");
        public final static Property Type = new Property(4, int.class, "type", false, "type");
    }

    public ColorDao(DaoConfig config) {
        super(config);
    }

    public ColorDao(DaoConfig config, EditorDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // duid is the only nullable column besides the key. The three int columns are NOT NULL,
        // which is why they are bound and read without null checks.
        db.execSQL("CREATE TABLE " + constraint + "\"Color\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + //
                "\"duid\" INTEGER," + //
                "\"color\" INTEGER NOT NULL," + //
                "\"flag\" INTEGER NOT NULL," + //
                "\"type\" INTEGER NOT NULL);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Color\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Color entity) {
        // Clearing first makes any skipped nullable value bind as NULL instead of keeping a value
        // left from the previous entity. For example, _id null, duid 7, color 5, flag 0, type 1
        // binds index 1 NULL, then 2:7, 3:5, 4:0, 5:1.
        stmt.clearBindings();
        Long _idValue = entity._id;
        // With no _id bound, the AUTOINCREMENT key lets SQLite choose the row id on insert.
        if (_idValue != null) {
            stmt.bindLong(1, _idValue);
        }
        Long duidValue = entity.duid;
        if (duidValue != null) {
            stmt.bindLong(2, duidValue);
        }
        stmt.bindLong(3, entity.color);
        stmt.bindLong(4, entity.flag);
        stmt.bindLong(5, entity.type);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Color entity) {
        // Same bindings as the DatabaseStatement overload; greenDAO may use either one, so both
        // must change together.
        stmt.clearBindings();
        Long _idValue = entity._id;
        if (_idValue != null) {
            stmt.bindLong(1, _idValue);
        }
        Long duidValue = entity.duid;
        if (duidValue != null) {
            stmt.bindLong(2, duidValue);
        }
        stmt.bindLong(3, entity.color);
        stmt.bindLong(4, entity.flag);
        stmt.bindLong(5, entity.type);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Color readEntity(Cursor cursor, int offset) {
        Color entity = new Color();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Color entity, int offset) {
        // getLong returns 0 for a NULL column, so the isNull checks are what keep a missing _id or
        // duid null on the object.
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.duid = cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1);
        entity.color = cursor.getInt(offset + 2);
        entity.flag = cursor.getInt(offset + 3);
        entity.type = cursor.getInt(offset + 4);
    }

    @Override
    protected final Long updateKeyAfterInsert(Color entity, long rowId) {
        // The _id column is INTEGER PRIMARY KEY, so it is the SQLite row id. After an insert that
        // returns row 12, entity._id becomes 12 and later saves update that row.
        entity._id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(Color entity) {
        return entity == null ? null : entity._id;
    }

    @Override
    public boolean hasKey(Color entity) {
        // The save path uses this test to choose between insert and update, so an entity with a
        // null _id is always inserted.
        return entity._id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
