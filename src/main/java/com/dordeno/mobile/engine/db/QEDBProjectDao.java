/*
 * Maps ProjectEntity objects to rows of the Project table for greenDAO, with the same shape as the
 * PreSetting DAO but twenty-six columns. Properties, the CREATE TABLE column list, both bindValues
 * overloads and readEntity all follow one order: ordinal n is the n-th column, bound at index n+1
 * and read at offset+n. On insert the entity is bound, SQLite assigns _id, and
 * updateKeyAfterInsert stores it. Adding or moving a column means editing all five places in step.
 */
package com.dordeno.mobile.engine.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.dordeno.mobile.engine.prj.project.ProjectEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "Project".
 */
public class QEDBProjectDao extends AbstractDao<ProjectEntity, Long> {

    /**
     * This is the same name that the CREATE and DROP statements quote; keep them equal if the
     * table is renamed.
     */
    public static final String TABLENAME = "Project";

    /**
     * Properties of entity ProjectEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property gives the ordinal, the Java type, the entity field name, whether it is the
         * key, and the column name; only _id is flagged as the key.
         */
        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "url");
        /**
         * The constant is named Export_url, the entity field exportUrl and the column export_url;
         * queries take the constant, and the column name is what ends up in SQL.
         */
        public final static Property Export_url = new Property(2, String.class, "exportUrl", false, "export_url");
        public final static Property Clip_count = new Property(3, int.class, "clipCount", false, "clip_count");
        /**
         * Duration is the only long property; every other primitive property is an int and is read
         * with getInt.
         */
        public final static Property Duration = new Property(4, long.class, "duration", false, "duration");
        public final static Property Thumbnail = new Property(5, String.class, "thumbnail", false, "thumbnail");
        /**
         * Cover, version and both time columns are stored as TEXT; this DAO neither formats nor
         * checks their content.
         */
        public final static Property Cover_url = new Property(6, String.class, "coverUrl", false, "cover_url");
        public final static Property Version = new Property(7, String.class, "version", false, "version");
        public final static Property Create_time = new Property(8, String.class, "createTime", false, "create_time");
        public final static Property Modify_time = new Property(9, String.class, "modifyTime", false, "modify_time");
        /**
         * Stored as an int in a NOT NULL column, like every primitive property here; a freshly
         * constructed ProjectEntity writes 0.
         */
        public final static Property Is_deleted = new Property(10, int.class, "isDeleted", false, "is_deleted");
        public final static Property Is_modified = new Property(11, int.class, "isModified", false, "is_modified");
        public final static Property Stream_width = new Property(12, int.class, "streamWidth", false, "stream_width");
        public final static Property Stream_height = new Property(13, int.class, "streamHeight", false, "stream_height");
        /**
         * String properties map to nullable TEXT columns; a null field is written as NULL and read
         * back as null.
         */
        public final static Property Used_effect_temp_id = new Property(14, String.class, "usedEffectTempId", false, "used_effect_temp_id");
        public final static Property Todo_code = new Property(15, int.class, "todoCode", false, "todo_code");
        public final static Property Edit_status = new Property(16, int.class, "editStatus", false, "edit_status");
        public final static Property Camera_code = new Property(17, int.class, "cameraCode", false, "camera_code");
        public final static Property Entrance = new Property(18, String.class, "entrance", false, "entrance");
        public final static Property Video_template_info = new Property(19, String.class, "videoTemplateInfo", false, "video_template_info");
        public final static Property Duration_limit = new Property(20, int.class, "durationLimit", false, "duration_limit");
        public final static Property Prj_theme_type = new Property(21, int.class, "prjThemeType", false, "prj_theme_type");
        public final static Property Title = new Property(22, String.class, "title", false, "title");
        public final static Property Video_desc = new Property(23, String.class, "videoDesc", false, "video_desc");
        public final static Property Activity_data = new Property(24, String.class, "activityData", false, "activity_data");
        public final static Property Extra = new Property(25, String.class, "extra", false, "extra");
    }

    /**
     * This constructor takes no session; DBDaoSession uses the session constructor below.
     */
    public QEDBProjectDao(DaoConfig config) {
        super(config);
    }

    public QEDBProjectDao(DaoConfig config, DBDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT on the INTEGER PRIMARY KEY makes SQLite assign a new id for a NULL _id
        // without reusing the ids of deleted rows. NOT NULL marks exactly the columns whose entity
        // fields are primitive. With ifNotExists false, the call fails if the table exists.
        db.execSQL("CREATE TABLE " + constraint + "\"Project\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"url\" TEXT ," +
                "\"export_url\" TEXT ," +
                "\"clip_count\" INTEGER NOT NULL ," +
                "\"duration\" INTEGER NOT NULL ," +
                "\"thumbnail\" TEXT ," +
                "\"cover_url\" TEXT ," +
                "\"version\" TEXT ," +
                "\"create_time\" TEXT ," +
                "\"modify_time\" TEXT ," +
                "\"is_deleted\" INTEGER NOT NULL ," +
                "\"is_modified\" INTEGER NOT NULL ," +
                "\"stream_width\" INTEGER NOT NULL ," +
                "\"stream_height\" INTEGER NOT NULL ," +
                "\"used_effect_temp_id\" TEXT ," +
                "\"todo_code\" INTEGER NOT NULL ," +
                "\"edit_status\" INTEGER NOT NULL ," +
                "\"camera_code\" INTEGER NOT NULL ," +
                "\"entrance\" TEXT ," +
                "\"video_template_info\" TEXT ," +
                "\"duration_limit\" INTEGER NOT NULL ," +
                "\"prj_theme_type\" INTEGER NOT NULL ," +
                "\"title\" TEXT ," +
                "\"video_desc\" TEXT ," +
                "\"activity_data\" TEXT ," +
                "\"extra\" TEXT);");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes SQLite fail the statement; a
        // successful drop loses every stored project.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"Project\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ProjectEntity entity) {
        // A reused statement keeps its earlier bindings, so they are cleared first. Every nullable
        // field below is bound only when it is non-null, which leaves unbound indices NULL.
        stmt.clearBindings();
        // A null _id leaves index 1 NULL, which on insert lets SQLite assign the id.
        Long _id_v = entity._id;
        if (_id_v != null) {
            stmt.bindLong(1, _id_v);
        }
        String url_v = entity.url;
        if (url_v != null) {
            stmt.bindString(2, url_v);
        }
        String exportUrl_v = entity.exportUrl;
        if (exportUrl_v != null) {
            stmt.bindString(3, exportUrl_v);
        }
        // Primitive fields are bound unconditionally; clipCount goes to index 4, the column at
        // ordinal 3.
        stmt.bindLong(4, entity.clipCount);
        // duration is already a long and is bound as is; the int fields are widened to long for
        // bindLong.
        stmt.bindLong(5, entity.duration);
        String thumbnail_v = entity.thumbnail;
        if (thumbnail_v != null) {
            stmt.bindString(6, thumbnail_v);
        }
        String coverUrl_v = entity.coverUrl;
        if (coverUrl_v != null) {
            stmt.bindString(7, coverUrl_v);
        }
        String version_v = entity.version;
        if (version_v != null) {
            stmt.bindString(8, version_v);
        }
        String createTime_v = entity.createTime;
        if (createTime_v != null) {
            stmt.bindString(9, createTime_v);
        }
        String modifyTime_v = entity.modifyTime;
        if (modifyTime_v != null) {
            stmt.bindString(10, modifyTime_v);
        }
        // Example: isDeleted, at ordinal 10, goes to index 11. This shift by one holds for every
        // bind, because SQLite parameters count from 1.
        stmt.bindLong(11, entity.isDeleted);
        stmt.bindLong(12, entity.isModified);
        stmt.bindLong(13, entity.streamWidth);
        stmt.bindLong(14, entity.streamHeight);
        String usedEffectTempId_v = entity.usedEffectTempId;
        if (usedEffectTempId_v != null) {
            stmt.bindString(15, usedEffectTempId_v);
        }
        stmt.bindLong(16, entity.todoCode);
        stmt.bindLong(17, entity.editStatus);
        stmt.bindLong(18, entity.cameraCode);
        String entrance_v = entity.entrance;
        if (entrance_v != null) {
            stmt.bindString(19, entrance_v);
        }
        String videoTemplateInfo_v = entity.videoTemplateInfo;
        if (videoTemplateInfo_v != null) {
            stmt.bindString(20, videoTemplateInfo_v);
        }
        stmt.bindLong(21, entity.durationLimit);
        // Example: durationLimit at ordinal 20 binds at index 21, and prjThemeType at 22; both are
        // ints widened to long.
        stmt.bindLong(22, entity.prjThemeType);
        String title_v = entity.title;
        if (title_v != null) {
            stmt.bindString(23, title_v);
        }
        String videoDesc_v = entity.videoDesc;
        if (videoDesc_v != null) {
            stmt.bindString(24, videoDesc_v);
        }
        String activityData_v = entity.activityData;
        if (activityData_v != null) {
            stmt.bindString(25, activityData_v);
        }
        // extra, the last column at ordinal 25, takes the last index, 26; a new column would go
        // after it here and in readEntity.
        String extra_v = entity.extra;
        if (extra_v != null) {
            stmt.bindString(26, extra_v);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ProjectEntity entity) {
        // Cleared for the same reason as above: skipped nulls must not inherit a previous entity's
        // value.
        stmt.clearBindings();
        Long _id_v = entity._id;
        if (_id_v != null) {
            stmt.bindLong(1, _id_v);
        }
        String url_v = entity.url;
        if (url_v != null) {
            stmt.bindString(2, url_v);
        }
        String exportUrl_v = entity.exportUrl;
        if (exportUrl_v != null) {
            stmt.bindString(3, exportUrl_v);
        }
        stmt.bindLong(4, entity.clipCount);
        stmt.bindLong(5, entity.duration);
        String thumbnail_v = entity.thumbnail;
        if (thumbnail_v != null) {
            stmt.bindString(6, thumbnail_v);
        }
        String coverUrl_v = entity.coverUrl;
        if (coverUrl_v != null) {
            stmt.bindString(7, coverUrl_v);
        }
        String version_v = entity.version;
        if (version_v != null) {
            stmt.bindString(8, version_v);
        }
        String createTime_v = entity.createTime;
        if (createTime_v != null) {
            stmt.bindString(9, createTime_v);
        }
        String modifyTime_v = entity.modifyTime;
        if (modifyTime_v != null) {
            stmt.bindString(10, modifyTime_v);
        }
        stmt.bindLong(11, entity.isDeleted);
        stmt.bindLong(12, entity.isModified);
        stmt.bindLong(13, entity.streamWidth);
        stmt.bindLong(14, entity.streamHeight);
        String usedEffectTempId_v = entity.usedEffectTempId;
        if (usedEffectTempId_v != null) {
            stmt.bindString(15, usedEffectTempId_v);
        }
        stmt.bindLong(16, entity.todoCode);
        stmt.bindLong(17, entity.editStatus);
        stmt.bindLong(18, entity.cameraCode);
        String entrance_v = entity.entrance;
        if (entrance_v != null) {
            stmt.bindString(19, entrance_v);
        }
        String videoTemplateInfo_v = entity.videoTemplateInfo;
        if (videoTemplateInfo_v != null) {
            stmt.bindString(20, videoTemplateInfo_v);
        }
        stmt.bindLong(21, entity.durationLimit);
        stmt.bindLong(22, entity.prjThemeType);
        String title_v = entity.title;
        if (title_v != null) {
            stmt.bindString(23, title_v);
        }
        String videoDesc_v = entity.videoDesc;
        if (videoDesc_v != null) {
            stmt.bindString(24, videoDesc_v);
        }
        String activityData_v = entity.activityData;
        if (activityData_v != null) {
            stmt.bindString(25, activityData_v);
        }
        String extra_v = entity.extra;
        if (extra_v != null) {
            stmt.bindString(26, extra_v);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public ProjectEntity readEntity(Cursor cursor, int offset) {
        ProjectEntity entity = new ProjectEntity();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ProjectEntity entity, int offset) {
        // Nullable columns go through isNull so that NULL becomes null; NOT NULL columns are read
        // directly.
        entity._id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.url = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.exportUrl = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        // Example: with offset 0, clipCount comes from column 3, and duration comes from column 4
        // via getLong.
        entity.clipCount = cursor.getInt(offset + 3);
        entity.duration = cursor.getLong(offset + 4);
        entity.thumbnail = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.coverUrl = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        entity.version = cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7);
        entity.createTime = cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8);
        entity.modifyTime = cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9);
        entity.isDeleted = cursor.getInt(offset + 10);
        entity.isModified = cursor.getInt(offset + 11);
        entity.streamWidth = cursor.getInt(offset + 12);
        entity.streamHeight = cursor.getInt(offset + 13);
        entity.usedEffectTempId = cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14);
        entity.todoCode = cursor.getInt(offset + 15);
        entity.editStatus = cursor.getInt(offset + 16);
        entity.cameraCode = cursor.getInt(offset + 17);
        entity.entrance = cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18);
        entity.videoTemplateInfo = cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19);
        entity.durationLimit = cursor.getInt(offset + 20);
        entity.prjThemeType = cursor.getInt(offset + 21);
        // title is read at offset+22, matching ordinal 22 and bind index 23.
        entity.title = cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22);
        entity.videoDesc = cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23);
        entity.activityData = cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24);
        entity.extra = cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25);
    }

    @Override
    protected final Long updateKeyAfterInsert(ProjectEntity entity, long rowId) {
        // Stores the id SQLite gave the inserted row, so later updates and deletes of this object
        // reach that row.
        entity._id = rowId;
        return rowId;
    }

    @Override
    public Long getKey(ProjectEntity entity) {
        // Returns null for a null entity as well as for an entity that has never been inserted.
        return entity != null ? entity._id : null;
    }

    @Override
    public boolean hasKey(ProjectEntity entity) {
        // Returns true once the entity has an _id, from an insert or a load; the entity must not
        // be null.
        return entity._id != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets greenDAO write the new row id into the entity through
        // updateKeyAfterInsert after an insert.
        return true;
    }
}
