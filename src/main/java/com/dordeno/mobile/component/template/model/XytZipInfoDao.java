/*
 * Maps XytZipInfo objects to and from rows of the xyt_zip SQLite table through greenDAO's
 * AbstractDao. The Properties ordinals, the column order in createTable, the 1-based statement
 * parameter indices in bindValues (ordinal plus one) and the cursor offsets in readEntity all
 * describe the same 18 columns in the same order, so they have to change together. Schema
 * statements run through the APMS SQLiteInstrumentation helper when the database object is an
 * Android SQLiteDatabase, and through Database.execSQL otherwise. The key is the autoincrement id
 * column, which is written back into the entity after an insert.
 */
package com.dordeno.mobile.component.template.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.huawei.agconnect.apms.instrument.SQLiteInstrumentation;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "xyt_zip".
 */
public class XytZipInfoDao extends AbstractDao<XytZipInfo, Long> {

    /**
     * Must match the table name quoted inside the createTable and dropTable SQL strings.
     */
    public static final String TABLENAME = "xyt_zip";

    /**
     * Properties of entity XytZipInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Property arguments are ordinal, Java type, property name, primary-key flag and column
         * name; Id is the only primary key, and its boxed Long type lets null mean the entity has
         * no row yet.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        public final static Property TtidLong = new Property(1, long.class, "ttidLong", false, "ttidLong");
        public final static Property TtidHexStr = new Property(2, String.class, "ttidHexStr", false, "ttidHexStr");
        public final static Property TemplateType = new Property(3, int.class, "templateType", false, "templateType");
        /**
         * Boolean properties are stored as INTEGER columns holding 0 or 1.
         */
        public final static Property HasThumbnailInXyt = new Property(4, boolean.class, "hasThumbnailInXyt", false, "hasThumbnailInXyt");
        public final static Property DirPath = new Property(5, String.class, "dirPath", false, "dirPath");
        public final static Property MainXytPath = new Property(6, String.class, "mainXytPath", false, "mainXytPath");
        public final static Property ExtraInfo = new Property(7, String.class, "extraInfo", false, "extraInfo");
        public final static Property Title = new Property(8, String.class, "title", false, "title");
        public final static Property CatagoryID = new Property(9, int.class, "catagoryID", false, "catagoryID");
        public final static Property Version = new Property(10, int.class, "version", false, "version");
        public final static Property LayoutFlag = new Property(11, int.class, "layoutFlag", false, "layoutFlag");
        public final static Property SubPasterId = new Property(12, String.class, "subPasterId", false, "subPasterId");
        public final static Property StreamWidth = new Property(13, int.class, "streamWidth", false, "streamWidth");
        public final static Property StreamHeight = new Property(14, int.class, "streamHeight", false, "streamHeight");
        public final static Property NeedDownload = new Property(15, boolean.class, "needDownload", false, "needDownload");
        public final static Property ConfigureCount = new Property(16, int.class, "configureCount", false, "configureCount");
        /**
         * createTime is the last ordinal; a new column needs a new ordinal here, a column in
         * createTable, parameter 19 in both bindValues methods, and offset plus 18 in both
         * readEntity methods and the entity constructor.
         */
        public final static Property CreateTime = new Property(17, long.class, "createTime", false, "createTime");
    }


    public XytZipInfoDao(DaoConfig config) {
        super(config);
    }

    public XytZipInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space lets the clause sit directly before the quoted table name.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns backed by primitive fields are NOT NULL, while id and the String columns may
        // hold NULL; AUTOINCREMENT makes SQLite never reuse the id of a deleted row.
        String sql = "CREATE TABLE " + constraint + "\"xyt_zip\" (" + //
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ttidLong\" INTEGER NOT NULL ," + // 1: ttidLong
                "\"ttidHexStr\" TEXT," + // 2: ttidHexStr
                "\"templateType\" INTEGER NOT NULL ," + // 3: templateType
                "\"hasThumbnailInXyt\" INTEGER NOT NULL ," + // 4: hasThumbnailInXyt
                "\"dirPath\" TEXT," + // 5: dirPath
                "\"mainXytPath\" TEXT," + // 6: mainXytPath
                "\"extraInfo\" TEXT," + // 7: extraInfo
                "\"title\" TEXT," + // 8: title
                "\"catagoryID\" INTEGER NOT NULL ," + // 9: catagoryID
                "\"version\" INTEGER NOT NULL ," + // 10: version
                "\"layoutFlag\" INTEGER NOT NULL ," + // 11: layoutFlag
                "\"subPasterId\" TEXT," + // 12: subPasterId
                "\"streamWidth\" INTEGER NOT NULL ," + // 13: streamWidth
                "\"streamHeight\" INTEGER NOT NULL ," + // 14: streamHeight
                "\"needDownload\" INTEGER NOT NULL ," + // 15: needDownload
                "\"configureCount\" INTEGER NOT NULL ," + // 16: configureCount
                "\"createTime\" INTEGER NOT NULL );"; // 17: createTime
        // The cast to Object is required because SQLiteDatabase is a final class that does not
        // implement Database, so a direct instanceof would not compile.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is already gone is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"xyt_zip\"";
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, XytZipInfo entity) {
        // Statements are reused across entities and null fields are skipped below, so without
        // clearing, a previous entity's value would stay bound; after clearing, every unbound
        // parameter is NULL.
        stmt.clearBindings();

        // A null id leaves parameter 1 as NULL, so on insert SQLite assigns a fresh id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Parameter index is the property ordinal plus one: ttidLong has ordinal 1 and binds at
        // index 2.
        stmt.bindLong(2, entity.getTtidLong());

        String ttidHexStr = entity.getTtidHexStr();
        if (ttidHexStr != null) {
            stmt.bindString(3, ttidHexStr);
        }
        stmt.bindLong(4, entity.getTemplateType());
        // true is stored as 1 and false as 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(5, entity.getHasThumbnailInXyt() ? 1L : 0L);

        String dirPath = entity.getDirPath();
        if (dirPath != null) {
            stmt.bindString(6, dirPath);
        }

        String mainXytPath = entity.getMainXytPath();
        if (mainXytPath != null) {
            stmt.bindString(7, mainXytPath);
        }

        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(8, extraInfo);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }
        stmt.bindLong(10, entity.getCatagoryID());
        stmt.bindLong(11, entity.getVersion());
        stmt.bindLong(12, entity.getLayoutFlag());

        String subPasterId = entity.getSubPasterId();
        if (subPasterId != null) {
            stmt.bindString(13, subPasterId);
        }
        stmt.bindLong(14, entity.getStreamWidth());
        stmt.bindLong(15, entity.getStreamHeight());
        stmt.bindLong(16, entity.getNeedDownload() ? 1L : 0L);
        stmt.bindLong(17, entity.getConfigureCount());
        // Index 18 is the last column, createTime (ordinal 17).
        stmt.bindLong(18, entity.getCreateTime());
    }

    /**
     * Same binding as the DatabaseStatement overload, parameter for parameter; any change must be
     * made in both methods.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, XytZipInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTtidLong());

        String ttidHexStr = entity.getTtidHexStr();
        if (ttidHexStr != null) {
            stmt.bindString(3, ttidHexStr);
        }
        stmt.bindLong(4, entity.getTemplateType());
        stmt.bindLong(5, entity.getHasThumbnailInXyt() ? 1L : 0L);

        String dirPath = entity.getDirPath();
        if (dirPath != null) {
            stmt.bindString(6, dirPath);
        }

        String mainXytPath = entity.getMainXytPath();
        if (mainXytPath != null) {
            stmt.bindString(7, mainXytPath);
        }

        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(8, extraInfo);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }
        stmt.bindLong(10, entity.getCatagoryID());
        stmt.bindLong(11, entity.getVersion());
        stmt.bindLong(12, entity.getLayoutFlag());

        String subPasterId = entity.getSubPasterId();
        if (subPasterId != null) {
            stmt.bindString(13, subPasterId);
        }
        stmt.bindLong(14, entity.getStreamWidth());
        stmt.bindLong(15, entity.getStreamHeight());
        stmt.bindLong(16, entity.getNeedDownload() ? 1L : 0L);
        stmt.bindLong(17, entity.getConfigureCount());
        stmt.bindLong(18, entity.getCreateTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so the id column sits at
        // offset plus zero.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public XytZipInfo readEntity(Cursor cursor, int offset) {
        // Arguments follow the column ordinals; nullable columns are checked with isNull, while
        // NOT NULL columns are read directly. For example, with offset 3 the title is read from
        // cursor column 11.
        XytZipInfo entity = new XytZipInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // ttidLong
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // ttidHexStr
                cursor.getInt(offset + 3), // templateType
                cursor.getShort(offset + 4) != 0, // hasThumbnailInXyt
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // dirPath
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // mainXytPath
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // extraInfo
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // title
                cursor.getInt(offset + 9), // catagoryID
                cursor.getInt(offset + 10), // version
                cursor.getInt(offset + 11), // layoutFlag
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // subPasterId
                cursor.getInt(offset + 13), // streamWidth
                cursor.getInt(offset + 14), // streamHeight
                cursor.getShort(offset + 15) != 0, // needDownload
                cursor.getInt(offset + 16), // configureCount
                cursor.getLong(offset + 17) // createTime
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, XytZipInfo entity, int offset) {
        // Fills an existing entity in place with the same column mapping as the constructor-based
        // readEntity above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTtidLong(cursor.getLong(offset + 1));
        entity.setTtidHexStr(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTemplateType(cursor.getInt(offset + 3));
        // Reads the 0 or 1 stored by bindValues; any nonzero value becomes true.
        entity.setHasThumbnailInXyt(cursor.getShort(offset + 4) != 0);
        entity.setDirPath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setMainXytPath(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExtraInfo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setCatagoryID(cursor.getInt(offset + 9));
        entity.setVersion(cursor.getInt(offset + 10));
        entity.setLayoutFlag(cursor.getInt(offset + 11));
        entity.setSubPasterId(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setStreamWidth(cursor.getInt(offset + 13));
        entity.setStreamHeight(cursor.getInt(offset + 14));
        entity.setNeedDownload(cursor.getShort(offset + 15) != 0);
        entity.setConfigureCount(cursor.getInt(offset + 16));
        entity.setCreateTime(cursor.getLong(offset + 17));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(XytZipInfo entity, long rowId) {
        // Because id is an INTEGER PRIMARY KEY, it is the same value as the SQLite rowid, so
        // storing rowId gives the entity its database key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(XytZipInfo entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(XytZipInfo entity) {
        // Unlike getKey, this dereferences entity directly, so the caller must pass a non-null
        // entity.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that entity instances are mutable, which is what lets
        // updateKeyAfterInsert and the in-place readEntity set fields on them.
        return true;
    }

}
