/*
 * Maps XytInfo entities to rows of the SQLite table "xyt_info_v2" for greenDAO. createTable and
 * dropTable manage the schema, and the two bindValues methods write an entity's fields into an
 * insert or update statement. The readEntity and readKey methods turn a cursor row back into an
 * entity. Column positions are fixed by the Properties ordinals, so the CREATE TABLE column order,
 * the bind indexes (ordinal plus one) and the cursor positions (offset plus ordinal) must change
 * together. When id is null on insert, SQLite assigns it, and updateKeyAfterInsert copies that row
 * id back into the entity.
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
 * DAO for table "xyt_info_v2".
 */
public class XytInfoDao extends AbstractDao<XytInfo, Long> {

    /**
     * Table name for this DAO; the SQL strings in createTable and dropTable spell the name out
     * again rather than reading this constant.
     */
    public static final String TABLENAME = "xyt_info_v2";

    /**
     * Properties of entity XytInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property records its ordinal, Java type, field name, primary-key flag and column
         * name; Id is the only one flagged as key, and its ordinal 0 makes it the first column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "id");
        /**
         * The field name is xytZipttId but the column name is xytZipId, so SQL built from this
         * Property uses xytZipId.
         */
        public final static Property XytZipttId = new Property(1, String.class, "xytZipttId", false, "xytZipId");
        /**
         * Primitive Java types here map to NOT NULL columns, while String and Long fields map to
         * nullable ones.
         */
        public final static Property TtidLong = new Property(2, long.class, "ttidLong", false, "ttidLong");
        public final static Property TtidHexStr = new Property(3, String.class, "ttidHexStr", false, "ttidHexStr");
        public final static Property TemplateType = new Property(4, int.class, "templateType", false, "templateType");
        public final static Property FilePath = new Property(5, String.class, "filePath", false, "filePath");
        public final static Property FileName = new Property(6, String.class, "fileName", false, "fileName");
        public final static Property ExtraInfo = new Property(7, String.class, "extraInfo", false, "extraInfo");
        public final static Property Title = new Property(8, String.class, "title", false, "title");
        public final static Property FromType = new Property(9, int.class, "fromType", false, "fromType");
        public final static Property CatagoryID = new Property(10, int.class, "catagoryID", false, "catagoryID");
        public final static Property Version = new Property(11, int.class, "version", false, "version");
        public final static Property LayoutFlag = new Property(12, int.class, "layoutFlag", false, "layoutFlag");
        public final static Property StreamWidth = new Property(13, int.class, "streamWidth", false, "streamWidth");
        public final static Property StreamHeight = new Property(14, int.class, "streamHeight", false, "streamHeight");
        public final static Property CreateTime = new Property(15, long.class, "createTime", false, "createTime");
        public final static Property SubPasterId = new Property(16, String.class, "subPasterId", false, "subPasterId");
        /**
         * Stored in an INTEGER column as 1 or 0; see bindValues and readEntity for the conversion.
         */
        public final static Property NeedDownload = new Property(17, boolean.class, "needDownload", false, "needDownload");
        public final static Property ConfigureCount = new Property(18, int.class, "configureCount", false, "configureCount");
    }


    /**
     * Builds the DAO without a session; the second constructor also hands the DaoSession to
     * AbstractDao.
     */
    public XytInfoDao(DaoConfig config) {
        super(config);
    }

    public XytInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every primitive field is declared NOT NULL, which is why the readers below read those
        // columns without an isNull check.
        String sql = "CREATE TABLE " + constraint + "\"xyt_info_v2\" (" +
                "\"id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"xytZipId\" TEXT," + // 1: xytZipttId
                "\"ttidLong\" INTEGER NOT NULL ," + // 2: ttidLong
                "\"ttidHexStr\" TEXT," + // 3: ttidHexStr
                "\"templateType\" INTEGER NOT NULL ," + // 4: templateType
                "\"filePath\" TEXT," + // 5: filePath
                "\"fileName\" TEXT," + // 6: fileName
                "\"extraInfo\" TEXT," + // 7: extraInfo
                "\"title\" TEXT," + // 8: title
                "\"fromType\" INTEGER NOT NULL ," + // 9: fromType
                "\"catagoryID\" INTEGER NOT NULL ," + // 10: catagoryID
                "\"version\" INTEGER NOT NULL ," + // 11: version
                "\"layoutFlag\" INTEGER NOT NULL ," + // 12: layoutFlag
                "\"streamWidth\" INTEGER NOT NULL ," + // 13: streamWidth
                "\"streamHeight\" INTEGER NOT NULL ," + // 14: streamHeight
                "\"createTime\" INTEGER NOT NULL ," + // 15: createTime
                "\"subPasterId\" TEXT," + // 16: subPasterId
                "\"needDownload\" INTEGER NOT NULL ," + // 17: needDownload
                "\"configureCount\" INTEGER NOT NULL );"; // 18: configureCount
        // Plain SQLite databases are routed through the APMS instrumentation
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite report an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"xyt_info_v2\"";
        // Same dispatch as createTable: an SQLiteDatabase goes through
        // SQLiteInstrumentation.execSQL, any other Database through its own execSQL.
        if (!((Object) db instanceof SQLiteDatabase)) {
            db.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
        }
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, XytInfo entity) {
        // A null field is simply left unbound, so clearing first makes it NULL instead of keeping
        // a value bound for an earlier entity if the statement is reused.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so the AUTOINCREMENT primary key chooses the new
        // id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String xytZipttId = entity.getXytZipttId();
        if (xytZipttId != null) {
            // Bind indexes are one-based, one more than the Property ordinal: xytZipttId has
            // ordinal 1 and binds at index 2.
            stmt.bindString(2, xytZipttId);
        }
        // Primitive fields are bound without a null check; int values widen to long for bindLong.
        stmt.bindLong(3, entity.getTtidLong());

        String ttidHexStr = entity.getTtidHexStr();
        if (ttidHexStr != null) {
            stmt.bindString(4, ttidHexStr);
        }
        stmt.bindLong(5, entity.getTemplateType());

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(7, fileName);
        }

        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(8, extraInfo);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }
        stmt.bindLong(10, entity.getFromType());
        stmt.bindLong(11, entity.getCatagoryID());
        stmt.bindLong(12, entity.getVersion());
        stmt.bindLong(13, entity.getLayoutFlag());
        stmt.bindLong(14, entity.getStreamWidth());
        stmt.bindLong(15, entity.getStreamHeight());
        stmt.bindLong(16, entity.getCreateTime());

        String subPasterId = entity.getSubPasterId();
        if (subPasterId != null) {
            stmt.bindString(17, subPasterId);
        }
        // true binds 1 and false binds 0; the readers turn any non-zero stored value back into
        // true.
        stmt.bindLong(18, entity.getNeedDownload() ? 1L: 0L);
        stmt.bindLong(19, entity.getConfigureCount());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, XytInfo entity) {
        // Same bindings as the DatabaseStatement version, written for a raw Android
        // SQLiteStatement; a column change has to be made in both.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String xytZipttId = entity.getXytZipttId();
        if (xytZipttId != null) {
            stmt.bindString(2, xytZipttId);
        }
        stmt.bindLong(3, entity.getTtidLong());

        String ttidHexStr = entity.getTtidHexStr();
        if (ttidHexStr != null) {
            stmt.bindString(4, ttidHexStr);
        }
        stmt.bindLong(5, entity.getTemplateType());

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(6, filePath);
        }

        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(7, fileName);
        }

        String extraInfo = entity.getExtraInfo();
        if (extraInfo != null) {
            stmt.bindString(8, extraInfo);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(9, title);
        }
        stmt.bindLong(10, entity.getFromType());
        stmt.bindLong(11, entity.getCatagoryID());
        stmt.bindLong(12, entity.getVersion());
        stmt.bindLong(13, entity.getLayoutFlag());
        stmt.bindLong(14, entity.getStreamWidth());
        stmt.bindLong(15, entity.getStreamHeight());
        stmt.bindLong(16, entity.getCreateTime());

        String subPasterId = entity.getSubPasterId();
        if (subPasterId != null) {
            stmt.bindString(17, subPasterId);
        }
        stmt.bindLong(18, entity.getNeedDownload() ? 1L: 0L);
        stmt.bindLong(19, entity.getConfigureCount());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first entity column; a NULL id yields null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public XytInfo readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, and each field is read at
        // offset plus its ordinal: with offset 0, title comes from column 8 and configureCount
        // from column 18. Only nullable columns are checked with isNull.
        XytInfo entity = new XytInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // xytZipttId
            cursor.getLong(offset + 2), // ttidLong
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // ttidHexStr
            cursor.getInt(offset + 4), // templateType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // filePath
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // fileName
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // extraInfo
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // title
            cursor.getInt(offset + 9), // fromType
            cursor.getInt(offset + 10), // catagoryID
            cursor.getInt(offset + 11), // version
            cursor.getInt(offset + 12), // layoutFlag
            cursor.getInt(offset + 13), // streamWidth
            cursor.getInt(offset + 14), // streamHeight
            cursor.getLong(offset + 15), // createTime
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // subPasterId
            cursor.getShort(offset + 17) != 0, // needDownload
            cursor.getInt(offset + 18) // configureCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, XytInfo entity, int offset) {
        // Fills an existing entity in place instead of creating one, reading the same
        // offset-plus-ordinal positions as the constructor-based readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setXytZipttId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTtidLong(cursor.getLong(offset + 2));
        entity.setTtidHexStr(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTemplateType(cursor.getInt(offset + 4));
        entity.setFilePath(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFileName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExtraInfo(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setTitle(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setFromType(cursor.getInt(offset + 9));
        entity.setCatagoryID(cursor.getInt(offset + 10));
        entity.setVersion(cursor.getInt(offset + 11));
        entity.setLayoutFlag(cursor.getInt(offset + 12));
        entity.setStreamWidth(cursor.getInt(offset + 13));
        entity.setStreamHeight(cursor.getInt(offset + 14));
        entity.setCreateTime(cursor.getLong(offset + 15));
        entity.setSubPasterId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // Any non-zero stored value reads as true, matching the 1 or 0 written by bindValues.
        entity.setNeedDownload(cursor.getShort(offset + 17) != 0);
        entity.setConfigureCount(cursor.getInt(offset + 18));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(XytInfo entity, long rowId) {
        // The id column is an INTEGER PRIMARY KEY, so the row id returned by the insert is the id
        // itself; storing it ties the entity to its new row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(XytInfo entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(XytInfo entity) {
        // Unlike getKey, this calls getId without checking for a null entity; it reports whether
        // an id is set, for example false before the first insert.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets AbstractDao run update operations on these entities.
        return true;
    }
    

}
