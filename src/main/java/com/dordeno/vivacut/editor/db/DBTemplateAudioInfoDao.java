/*
 * Maps music library tracks (DBTemplateAudioInfo) to and from the "DBTemplateAudioInfo" table
 * through greenDAO. Its key is the caller-supplied text column "index", not a generated row id.
 * createTable defines fourteen columns. Both bindValues variants bind them at ordinal plus one,
 * and readEntity reads them back at offset plus ordinal. Text fields may be null and are bound
 * only when set. duration, musicType, isAddToLocal and order are NOT NULL ints that are always
 * bound. Changing a column means changing the Properties, the CREATE statement, both binders and
 * readEntity in the same order.
 */
package com.dordeno.vivacut.editor.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for the DBTemplateAudioInfo table of the editor database, keyed by index. Column order, bind indices
 * and cursor offsets follow the Properties ordinals.
 */
public class DBTemplateAudioInfoDao extends AbstractDao<DBTemplateAudioInfo, String> {

    public static final String TABLENAME = "DBTemplateAudioInfo";

    /**
     * Properties of entity DBTemplateAudioInfo: for QueryBuilder and column names.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 13 fix each field's bind index (ordinal + 1) and cursor offset (offset
         * + ordinal); for example, Duration at ordinal 7 binds at 8 and is read at offset + 7.
         */
        public final static Property Index = new Property(0, String.class, "index", true, "index");
        public final static Property CategoryId = new Property(1, String.class, "categoryId", false, "categoryId");
        public final static Property CategoryName = new Property(2, String.class, "categoryName", false, "categoryName");
        public final static Property Name = new Property(3, String.class, "name", false, "name");
        public final static Property Author = new Property(4, String.class, "author", false, "author");
        public final static Property AudioUrl = new Property(5, String.class, "audioUrl", false, "audioUrl");
        public final static Property MusicFilePath = new Property(6, String.class, "musicFilePath", false, "musicFilePath");
        public final static Property Duration = new Property(7, int.class, "duration", false, "duration");
        public final static Property MusicType = new Property(8, int.class, "musicType", false, "musicType");
        public final static Property IsAddToLocal = new Property(9, int.class, "isAddToLocal", false, "isAddToLocal");
        public final static Property Order = new Property(10, int.class, "order", false, "order");
        public final static Property CopyRight = new Property(11, String.class, "copyRight", false, "copyRight");
        public final static Property Extend = new Property(12, String.class, "extend", false, "extend");
        public final static Property LocalExtend = new Property(13, String.class, "localExtend", false, "localExtend");
    }

    public DBTemplateAudioInfoDao(DaoConfig config) {
        super(config);
    }

    public DBTemplateAudioInfoDao(DaoConfig config, EditorDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Every column name is quoted. This matters for "index" and "order", which are SQL
        // keywords and would break the statement unquoted.
        db.execSQL("CREATE TABLE " + constraint + "\"DBTemplateAudioInfo\" (" + //
                "\"index\" TEXT PRIMARY KEY," + //
                "\"categoryId\" TEXT," + //
                "\"categoryName\" TEXT," + //
                "\"name\" TEXT," + //
                "\"author\" TEXT," + //
                "\"audioUrl\" TEXT," + //
                "\"musicFilePath\" TEXT," + //
                "\"duration\" INTEGER NOT NULL," + //
                "\"musicType\" INTEGER NOT NULL," + //
                "\"isAddToLocal\" INTEGER NOT NULL," + //
                "\"order\" INTEGER NOT NULL," + //
                "\"copyRight\" TEXT," + //
                "\"extend\" TEXT," + //
                "\"localExtend\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DBTemplateAudioInfo\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DBTemplateAudioInfo entity) {
        // After clearBindings, any text field left unbound because it is null goes into the row as
        // NULL, not as the previous entity's value.
        stmt.clearBindings();
        String indexValue = entity.index;
        // The key is bound like any other text value and is not generated by SQLite, so the caller
        // must set index before saving.
        if (indexValue != null) {
            stmt.bindString(1, indexValue);
        }
        String categoryIdValue = entity.categoryId;
        if (categoryIdValue != null) {
            stmt.bindString(2, categoryIdValue);
        }
        String categoryNameValue = entity.categoryName;
        if (categoryNameValue != null) {
            stmt.bindString(3, categoryNameValue);
        }
        String nameValue = entity.name;
        if (nameValue != null) {
            stmt.bindString(4, nameValue);
        }
        String authorValue = entity.author;
        if (authorValue != null) {
            stmt.bindString(5, authorValue);
        }
        String audioUrlValue = entity.audioUrl;
        if (audioUrlValue != null) {
            stmt.bindString(6, audioUrlValue);
        }
        String musicFilePathValue = entity.musicFilePath;
        if (musicFilePathValue != null) {
            stmt.bindString(7, musicFilePathValue);
        }
        // These four int fields have no null state and map to NOT NULL columns, so they are bound
        // every time; a default-built entity stores 0 in each.
        stmt.bindLong(8, entity.duration);
        stmt.bindLong(9, entity.musicType);
        stmt.bindLong(10, entity.isAddToLocal);
        stmt.bindLong(11, entity.order);
        String copyRightValue = entity.copyRight;
        if (copyRightValue != null) {
            stmt.bindString(12, copyRightValue);
        }
        String extendValue = entity.extend;
        if (extendValue != null) {
            stmt.bindString(13, extendValue);
        }
        String localExtendValue = entity.localExtend;
        if (localExtendValue != null) {
            stmt.bindString(14, localExtendValue);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DBTemplateAudioInfo entity) {
        // Must stay identical to the DatabaseStatement overload above, because greenDAO may bind
        // through either statement type.
        stmt.clearBindings();
        String indexValue = entity.index;
        if (indexValue != null) {
            stmt.bindString(1, indexValue);
        }
        String categoryIdValue = entity.categoryId;
        if (categoryIdValue != null) {
            stmt.bindString(2, categoryIdValue);
        }
        String categoryNameValue = entity.categoryName;
        if (categoryNameValue != null) {
            stmt.bindString(3, categoryNameValue);
        }
        String nameValue = entity.name;
        if (nameValue != null) {
            stmt.bindString(4, nameValue);
        }
        String authorValue = entity.author;
        if (authorValue != null) {
            stmt.bindString(5, authorValue);
        }
        String audioUrlValue = entity.audioUrl;
        if (audioUrlValue != null) {
            stmt.bindString(6, audioUrlValue);
        }
        String musicFilePathValue = entity.musicFilePath;
        if (musicFilePathValue != null) {
            stmt.bindString(7, musicFilePathValue);
        }
        stmt.bindLong(8, entity.duration);
        stmt.bindLong(9, entity.musicType);
        stmt.bindLong(10, entity.isAddToLocal);
        stmt.bindLong(11, entity.order);
        String copyRightValue = entity.copyRight;
        if (copyRightValue != null) {
            stmt.bindString(12, copyRightValue);
        }
        String extendValue = entity.extend;
        if (extendValue != null) {
            stmt.bindString(13, extendValue);
        }
        String localExtendValue = entity.localExtend;
        if (localExtendValue != null) {
            stmt.bindString(14, localExtendValue);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read from the first column of this entity's block. offset is where that block
        // starts, for example after the columns of a joined table.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public DBTemplateAudioInfo readEntity(Cursor cursor, int offset) {
        DBTemplateAudioInfo entity = new DBTemplateAudioInfo();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DBTemplateAudioInfo entity, int offset) {
        // The nullable text columns are read with isNull first so that NULL comes back as null;
        // the NOT NULL ints are read directly.
        entity.index = cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
        entity.categoryId = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.categoryName = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.name = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.author = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.audioUrl = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.musicFilePath = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.duration = cursor.getInt(offset + 7);
        entity.musicType = cursor.getInt(offset + 8);
        entity.isAddToLocal = cursor.getInt(offset + 9);
        entity.order = cursor.getInt(offset + 10);
        entity.copyRight = cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11);
        entity.extend = cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12);
        entity.localExtend = cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13);
    }

    @Override
    protected final String updateKeyAfterInsert(DBTemplateAudioInfo entity, long rowId) {
        // Because the text key is not the SQLite row id, rowId is ignored and the index the entity
        // already carries is returned as its key.
        return entity.index;
    }

    @Override
    public String getKey(DBTemplateAudioInfo entity) {
        return entity == null ? null : entity.index;
    }

    @Override
    public boolean hasKey(DBTemplateAudioInfo entity) {
        // When index is null the entity counts as having no key, so the save path inserts it
        // rather than updating a row.
        return entity.index != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
