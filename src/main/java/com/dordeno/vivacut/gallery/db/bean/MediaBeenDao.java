/*
 * Maps MediaBeen objects to rows of the "Media" table. Properties fixes each field's ordinal, type
 * and column, and createTable lays the columns out in that same order. The bindValues pair writes
 * fields to statement slots ordinal+1, and the readEntity pair reads cursor columns at
 * offset+ordinal. The range field is stored as TEXT and passes through MediaBeen.RangeConverter in
 * both directions. After an insert, updateKeyAfterInsert writes the new row id back into the
 * entity.
 */
package com.dordeno.vivacut.gallery.db.bean;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordeno.vivacut.router.model.GRange;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class MediaBeenDao extends AbstractDao<MediaBeen, Long> {

    public static final String TABLENAME = "Media";
    /**
     * One converter instance serves both directions for every entity handled by this DAO.
     */
    private final MediaBeen.RangeConverter rangeConverter = new MediaBeen.RangeConverter();

    public static class Properties {
        /**
         * The fourth argument marks _id as the primary key. Ordinals 0 to 6 must match the column
         * order in createTable and the indexes used in bindValues and readEntity.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property IsVideo = new Property(1, boolean.class, "isVideo", false, "isVideo");
        public final static Property Duration = new Property(2, long.class, "duration", false, "duration");
        public final static Property Rotation = new Property(3, int.class, "rotation", false, "rotation");
        public final static Property FilePath = new Property(4, String.class, "filePath", false, "filePath");
        public final static Property RawFilepath = new Property(5, String.class, "rawFilepath", false, "rawFilepath");
        public final static Property RangeInFile = new Property(6, String.class, "rangeInFile", false, "rangeInFile");
    }


    public MediaBeenDao(DaoConfig config, GallerySession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "Media" (...), so
        // it succeeds on an existing table. With false, as in onCreate, it fails if the table
        // exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"Media\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"isVideo\" INTEGER NOT NULL ," + // 1: isVideo
                "\"duration\" INTEGER NOT NULL ," + // 2: duration
                "\"rotation\" INTEGER NOT NULL ," + // 3: rotation
                "\"filePath\" TEXT," + // 4: filePath
                "\"rawFilepath\" TEXT," + // 5: rawFilepath
                "\"rangeInFile\" TEXT);"); // 6: rangeInFile
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, MediaBeen entity) {
        // Statements are reused, so a slot left unbound below could otherwise keep the previous
        // entity's value. After clearing, an unbound slot is stored as NULL.
        stmt.clearBindings();

        Long _id = entity.get_id();
        // A null id leaves slot 1 NULL, so AUTOINCREMENT assigns the key. A set id lets
        // insertOrReplace overwrite that row.
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0. Any non-zero value
        // reads back as true.
        stmt.bindLong(2, entity.getIsVideo() ? 1L : 0L);
        stmt.bindLong(3, entity.getDuration());
        stmt.bindLong(4, entity.getRotation());

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(5, filePath);
        }

        String rawFilepath = entity.getRawFilepath();
        if (rawFilepath != null) {
            stmt.bindString(6, rawFilepath);
        }

        GRange rangeInFile = entity.getRangeInFile();
        if (rangeInFile != null) {
            stmt.bindString(7, rangeConverter.convertToDatabaseValue(rangeInFile));
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, MediaBeen entity) {
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }
        stmt.bindLong(2, entity.getIsVideo() ? 1L : 0L);
        stmt.bindLong(3, entity.getDuration());
        stmt.bindLong(4, entity.getRotation());

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(5, filePath);
        }

        String rawFilepath = entity.getRawFilepath();
        if (rawFilepath != null) {
            stmt.bindString(6, rawFilepath);
        }

        GRange rangeInFile = entity.getRangeInFile();
        if (rangeInFile != null) {
            stmt.bindString(7, rangeConverter.convertToDatabaseValue(rangeInFile));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column at the given offset, and a NULL key reads as null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public MediaBeen readEntity(Cursor cursor, int offset) {
        // offset lets the entity start partway through a wider row. The primitive columns are read
        // without a null check because the schema declares them NOT NULL.
        MediaBeen entity = new MediaBeen( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.getShort(offset + 1) != 0, // isVideo
                cursor.getLong(offset + 2), // duration
                cursor.getInt(offset + 3), // rotation
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // filePath
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // rawFilepath
                cursor.isNull(offset + 6) ? null : rangeConverter.convertToEntityProperty(cursor.getString(offset + 6)) // rangeInFile
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, MediaBeen entity, int offset) {
        // Refreshes an existing instance in place with the same column mapping used for creating
        // one.
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setIsVideo(cursor.getShort(offset + 1) != 0);
        entity.setDuration(cursor.getLong(offset + 2));
        entity.setRotation(cursor.getInt(offset + 3));
        entity.setFilePath(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRawFilepath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setRangeInFile(cursor.isNull(offset + 6) ? null : rangeConverter.convertToEntityProperty(cursor.getString(offset + 6)));
    }

    @Override
    protected final Long updateKeyAfterInsert(MediaBeen entity, long rowId) {
        // For example, inserting a bean with a null id that lands in row 42 sets its _id to 42, so
        // later updates and deletes target that row.
        entity.set_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(MediaBeen entity) {
        // A null entity yields a null key instead of failing.
        if (entity != null) {
            return entity.get_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(MediaBeen entity) {
        // An entity counts as keyed once _id is set, for example by updateKeyAfterInsert.
        return entity.get_id() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows greenDAO's update operations on this entity type.
        return true;
    }

}
