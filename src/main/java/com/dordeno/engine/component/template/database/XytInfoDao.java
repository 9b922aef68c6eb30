/*
 * Maps XytInfo objects to and from rows of one SQLite table and runs the row-level delete, update,
 * create and drop statements for it. The static ItemProperty constants give each column's position
 * and name, and both conversion methods and the CREATE TABLE text index columns through them. So
 * the declared ordinals, the column order in createTable and a cursor's column order must all
 * agree. Each statement is sent through SQLiteInstrumentation when the handle is an
 * SQLiteDatabase, and straight to the handle otherwise. The open handle sdb comes from
 * SuperAbstractDB.
 */
package com.dordeno.engine.component.template.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.agconnect.apms.instrument.SQLiteInstrumentation;
import com.dordeno.engine.component.template.model.XytInfo;

public class XytInfoDao extends SuperAbstractDB<XytInfo> {
    /**
     * The same table name is also written out by hand in XytManagerDBHelper's ALTER TABLE upgrade
     * step, so renaming it here means changing that string as well.
     */
    public static final String TABLENAME = "xyt_info_v2";
    /**
     * Each property carries a position, a Java type, a flag and a column name; cursorToItem reads
     * by the position and itemToContentValues writes by the name. Id is the only one with the flag
     * set to true, and it is the AUTOINCREMENT primary key in createTable.
     */
    public static final SuperAbstractDB.ItemProperty Id = new SuperAbstractDB.ItemProperty(0, Long.class, true, "id");
    public static final SuperAbstractDB.ItemProperty XytZipttId = new SuperAbstractDB.ItemProperty(1, String.class, false, "xytZipId");
    public static final SuperAbstractDB.ItemProperty TtidLong = new SuperAbstractDB.ItemProperty(2, long.class, false, "ttidLong");
    public static final SuperAbstractDB.ItemProperty TtidHexStr = new SuperAbstractDB.ItemProperty(3, String.class, false, "ttidHexStr");
    public static final SuperAbstractDB.ItemProperty TemplateType = new SuperAbstractDB.ItemProperty(4, int.class, false, "templateType");
    public static final SuperAbstractDB.ItemProperty FilePath = new SuperAbstractDB.ItemProperty(5, String.class, false, "filePath");
    public static final SuperAbstractDB.ItemProperty FileName = new SuperAbstractDB.ItemProperty(6, String.class, false, "fileName");
    public static final SuperAbstractDB.ItemProperty ExtraInfo = new SuperAbstractDB.ItemProperty(7, String.class, false, "extraInfo");
    public static final SuperAbstractDB.ItemProperty Title = new SuperAbstractDB.ItemProperty(8, String.class, false, "title");
    public static final SuperAbstractDB.ItemProperty FromType = new SuperAbstractDB.ItemProperty(9, int.class, false, "fromType");
    public static final SuperAbstractDB.ItemProperty CatagoryID = new SuperAbstractDB.ItemProperty(10, int.class, false, "catagoryID");
    public static final SuperAbstractDB.ItemProperty Version = new SuperAbstractDB.ItemProperty(11, int.class, false, "version");
    public static final SuperAbstractDB.ItemProperty LayoutFlag = new SuperAbstractDB.ItemProperty(12, int.class, false, "layoutFlag");
    public static final SuperAbstractDB.ItemProperty StreamWidth = new SuperAbstractDB.ItemProperty(13, int.class, false, "streamWidth");
    public static final SuperAbstractDB.ItemProperty StreamHeight = new SuperAbstractDB.ItemProperty(14, int.class, false, "streamHeight");
    public static final SuperAbstractDB.ItemProperty CreateTime = new SuperAbstractDB.ItemProperty(15, long.class, false, "createTime");
    public static final SuperAbstractDB.ItemProperty SubPasterId = new SuperAbstractDB.ItemProperty(16, String.class, false, "subPasterId");
    /**
     * Java booleans have no SQLite type, so this and TemplateDefault are stored as INTEGER 0 or 1.
     */
    public static final SuperAbstractDB.ItemProperty NeedDownload = new SuperAbstractDB.ItemProperty(17, boolean.class, false, "needDownload");
    public static final SuperAbstractDB.ItemProperty ConfigureCount = new SuperAbstractDB.ItemProperty(18, int.class, false, "configureCount");
    public static final SuperAbstractDB.ItemProperty TemplateDefault = new SuperAbstractDB.ItemProperty(19, boolean.class, false, "templateDefault");

    @Override
    public XytInfo cursorToItem(Cursor item) {
        if (item == null) {
            return null;
        }
        XytInfo target = new XytInfo();

        // Only Id and the TEXT columns are checked for NULL. The primitive fields map to NOT NULL
        // columns, so they are read directly.
        target.setId((item.isNull(Id.ordinal)) ? null : item.getLong(Id.ordinal));
        target.setXytZipttId((item.isNull(XytZipttId.ordinal)) ? null : item.getString(XytZipttId.ordinal));
        target.setTtidLong(item.getLong(TtidLong.ordinal));
        target.setTtidHexStr((item.isNull(TtidHexStr.ordinal)) ? null : item.getString(TtidHexStr.ordinal));
        target.setTemplateType(item.getInt(TemplateType.ordinal));
        target.setFilePath((item.isNull(FilePath.ordinal)) ? null : item.getString(FilePath.ordinal));
        target.setFileName((item.isNull(FileName.ordinal)) ? null : item.getString(FileName.ordinal));
        target.setExtraInfo((item.isNull(ExtraInfo.ordinal)) ? null : item.getString(ExtraInfo.ordinal));
        target.setTitle((item.isNull(Title.ordinal)) ? null : item.getString(Title.ordinal));
        target.setFromType(item.getInt(FromType.ordinal));
        target.setCatagoryID(item.getInt(CatagoryID.ordinal));
        target.setVersion(item.getInt(Version.ordinal));
        target.setLayoutFlag(item.getInt(LayoutFlag.ordinal));
        target.setStreamWidth(item.getInt(StreamWidth.ordinal));
        target.setStreamHeight(item.getInt(StreamHeight.ordinal));
        target.setCreateTime(item.getLong(CreateTime.ordinal));
        target.setSubPasterId((item.isNull(SubPasterId.ordinal)) ? null : item.getString(SubPasterId.ordinal));
        // Any nonzero stored value becomes true: 1 gives true and 0 gives false.
        target.setNeedDownload(0 != item.getShort(NeedDownload.ordinal));
        target.setConfigureCount(item.getInt(ConfigureCount.ordinal));
        target.setTemplateDefault(0 != item.getShort(TemplateDefault.ordinal));

        return target;
    }

    @Override
    public ContentValues itemToContentValues(XytInfo source) {
        if (source == null) {
            return null;
        }
        ContentValues targetCV = new ContentValues();

        // A null or 0 id is left out, so an insert lets AUTOINCREMENT pick the key. An id of 0 is
        // therefore treated the same as no id.
        if (source.id != null && source.id != 0) {
            targetCV.put(Id.columnName, source.id);
        }
        // Null strings are left out instead of being put as NULL. An insert then stores NULL, but
        // an update keeps whatever the row already holds, so updateItem cannot clear a text
        // column.
        if (null != source.xytZipttId) {
            targetCV.put(XytZipttId.columnName, source.xytZipttId);
        }
        targetCV.put(TtidLong.columnName, source.ttidLong);
        if (null != source.ttidHexStr) {
            targetCV.put(TtidHexStr.columnName, source.ttidHexStr);
        }
        targetCV.put(TemplateType.columnName, source.templateType);
        if (null != source.filePath) {
            targetCV.put(FilePath.columnName, source.filePath);
        }
        if (null != source.fileName) {
            targetCV.put(FileName.columnName, source.fileName);
        }
        if (null != source.extraInfo) {
            targetCV.put(ExtraInfo.columnName, source.extraInfo);
        }
        if (null != source.getTitle()) {
            targetCV.put(Title.columnName, source.title);
        }
        targetCV.put(FromType.columnName, source.fromType);
        targetCV.put(CatagoryID.columnName, source.catagoryID);
        targetCV.put(Version.columnName, source.version);
        targetCV.put(LayoutFlag.columnName, source.layoutFlag);
        targetCV.put(StreamWidth.columnName, source.streamWidth);
        targetCV.put(StreamHeight.columnName, source.streamHeight);
        targetCV.put(CreateTime.columnName, source.createTime);
        if (null != source.subPasterId) {
            targetCV.put(SubPasterId.columnName, source.subPasterId);
        }
        // Writes 1 or 0, which cursorToItem turns back into true or false with its nonzero test.
        targetCV.put(NeedDownload.columnName, (source.needDownload) ? (int) 1 : 0);
        targetCV.put(ConfigureCount.columnName, source.configureCount);
        targetCV.put(TemplateDefault.columnName, source.templateDefault ? 1 : 0);
        return targetCV;
    }

    @Override
    protected String getTableName() {
        return TABLENAME;
    }

    @Override
    public void removeItem(XytInfo xytInfo) {
        if (null == xytInfo) {
            return;
        }

        String whereClause = Id.columnName + "=?";
        String[] whereArgs = new String[]{xytInfo.getId() + ""};
        if (!(sdb instanceof SQLiteDatabase)) {
            sdb.delete(getTableName(), whereClause, whereArgs);
        } else {
            SQLiteInstrumentation.delete((SQLiteDatabase) sdb, getTableName(), whereClause, whereArgs);
        }
    }

    @Override
    public void updateItem(XytInfo xytInfo) {
        // Builds the values first. A null item gives null values and ends the call before getId()
        // is reached. The row is matched on the item's id, and the values repeat that id only when
        // it is nonzero.
        ContentValues values = itemToContentValues(xytInfo);
        if (null == values) {
            return;
        }
        String whereClause = Id.columnName + "=?";
        String[] whereArgs = new String[]{xytInfo.getId() + ""};
        if (!(sdb instanceof SQLiteDatabase)) {
            sdb.update(getTableName(), values, whereClause, whereArgs);
        } else {
            SQLiteInstrumentation.update((SQLiteDatabase) sdb, getTableName(), values, whereClause, whereArgs);
        }
    }

    /**
     * Quotes the table name and uses IF EXISTS, so dropping a table that is not there does not
     * fail.
     */
    public static void dropTable(SQLiteDatabase pSqLiteDatabase) {
        String sql = "DROP TABLE IF EXISTS \"" + TABLENAME + "\"";
        if (!(pSqLiteDatabase instanceof SQLiteDatabase)) {
            pSqLiteDatabase.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) pSqLiteDatabase, sql);
        }
    }

    public static void createTable(SQLiteDatabase pSqLiteDatabase) {
        // Columns are declared in ordinal order from 0 to 19; cursorToItem depends on this.
        // Primitive fields get NOT NULL and string fields stay nullable. templateDefault is last,
        // which matches the column that the version-4 upgrade appends with ALTER TABLE.
        String sql = "CREATE TABLE IF NOT EXISTS \"" + TABLENAME + "\" (" +
                "\"" + Id.columnName + "\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"" + XytZipttId.columnName + "\" TEXT," +
                "\"" + TtidLong.columnName + "\" INTEGER NOT NULL ," +
                "\"" + TtidHexStr.columnName + "\" TEXT," +
                "\"" + TemplateType.columnName + "\" INTEGER NOT NULL ," +
                "\"" + FilePath.columnName + "\" TEXT," +
                "\"" + FileName.columnName + "\" TEXT," +
                "\"" + ExtraInfo.columnName + "\" TEXT," +
                "\"" + Title.columnName + "\" TEXT," +
                "\"" + FromType.columnName + "\" INTEGER NOT NULL ," +
                "\"" + CatagoryID.columnName + "\" INTEGER NOT NULL ," +
                "\"" + Version.columnName + "\" INTEGER NOT NULL ," +
                "\"" + LayoutFlag.columnName + "\" INTEGER NOT NULL ," +
                "\"" + StreamWidth.columnName + "\" INTEGER NOT NULL ," +
                "\"" + StreamHeight.columnName + "\" INTEGER NOT NULL ," +
                "\"" + CreateTime.columnName + "\" INTEGER NOT NULL ," +
                "\"" + SubPasterId.columnName + "\" TEXT," +
                "\"" + NeedDownload.columnName + "\" INTEGER NOT NULL ," +
                "\"" + ConfigureCount.columnName + "\" INTEGER NOT NULL ," +
                "\"" + TemplateDefault.columnName + "\" INTEGER NOT NULL );";

        if (!(pSqLiteDatabase instanceof SQLiteDatabase)) {
            pSqLiteDatabase.execSQL(sql);
        } else {
            SQLiteInstrumentation.execSQL((SQLiteDatabase) pSqLiteDatabase, sql);
        }
    }
}
