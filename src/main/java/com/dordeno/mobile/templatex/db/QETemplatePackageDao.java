/*
 * Maps QETemplatePackage objects to rows of the 24-column TemplatePackage SQLite table for
 * greenDAO's AbstractDao. The base class calls the untyped overrides, which cast and pass the
 * entity to typed helpers. bindEntity writes fields into insert and update statements, readPackage
 * builds a new object from a cursor row, readFields refills an existing one, and assignKey stores
 * the row id after an insert. Fifteen columns (_id and the fourteen text fields) may hold NULL,
 * and nine primitive int or long columns are NOT NULL. Column order is shared by createTable,
 * Properties, the bind indexes and the cursor offsets, so all four must change together.
 */
package com.dordeno.mobile.templatex.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.huawei.agconnect.apms.instrument.SQLiteInstrumentation;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class QETemplatePackageDao extends AbstractDao {

    /**
     * The same table name is written literally in the SQL of createTable and dropTable, so a
     * rename has to change all three.
     */
    public static final String TABLENAME = "TemplatePackage";

    /**
     * Both bindValues overloads cast without a check, so any object that is not a
     * QETemplatePackage raises ClassCastException.
     */
    @Override
    protected void bindValues(SQLiteStatement stmt, Object entity) {
        bindEntity(stmt, (QETemplatePackage) entity);
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, Object entity) {
        bindEntity(stmt, (QETemplatePackage) entity);
    }

    /**
     * Gives the base class the entity's _id, or null for a null entity or one not yet inserted.
     */
    @Override
    public Object getKey(Object entity) {
        return extractKey((QETemplatePackage) entity);
    }

    @Override
    public boolean hasKey(Object entity) {
        return hasId((QETemplatePackage) entity);
    }

    @Override
    public Object readEntity(Cursor cursor, int offset) {
        return readPackage(cursor, offset);
    }

    @Override
    public void readEntity(Cursor cursor, Object entity, int offset) {
        readFields(cursor, (QETemplatePackage) entity, offset);
    }

    /**
     * Called by the base class after an insert with the new row id, so that later updates and
     * deletes can find the row through the entity.
     */
    @Override
    protected Object updateKeyAfterInsert(Object entity, long rowId) {
        return assignKey((QETemplatePackage) entity, rowId);
    }

    /**
     * Ordinals are 0-based column positions, and the boolean marks only _id as the primary key.
     * Ordinal n is read at cursor offset+n and bound at statement index n+1; Title, ordinal 19, is
     * read at offset+19 and bound at index 20.
     */
    public static class Properties {

        public final static Property _id = new Property(0, Long.class, "_id", true, "_id");
        public final static Property GroupCode = new Property(1, String.class, "groupCode", false, "groupCode");

        public final static Property Appmaxcode = new Property(2, String.class, "appmaxcode", false, "appmaxcode");
        public final static Property Appmincode = new Property(3, String.class, "appmincode", false, "appmincode");


        public final static Property Banner = new Property(4, String.class, "banner", false, "banner");
        public final static Property Channel = new Property(5, String.class, "channel", false, "channel");
        public final static Property Extend = new Property(6, String.class, "extend", false, "extend");
        public final static Property Icon = new Property(7, String.class, "icon", false, "icon");
        public final static Property Intro = new Property(8, String.class, "intro", false, "intro");
        public final static Property Lang = new Property(9, String.class, "lang", false, "lang");
        public final static Property Model = new Property(10, String.class, "model", false, "model");
        /**
         * Properties typed int.class or long.class match primitive entity fields and NOT NULL
         * columns, which is why the binders and readers below handle them without null checks.
         */
        public final static Property Newcount = new Property(11, int.class, "newcount", false, "newcount");
        public final static Property OrderNo = new Property(12, int.class, "orderNo", false, "orderNo");
        public final static Property Platform = new Property(13, int.class, "platform", false, "platform");
        public final static Property PublishTime = new Property(14, long.class, "publishTime", false, "publishTime");
        public final static Property PublishType = new Property(15, String.class, "publishType", false, "publishType");
        public final static Property Size = new Property(16, int.class, "size", false, "size");
        public final static Property State = new Property(17, int.class, "state", false, "state");
        public final static Property TagIds = new Property(18, String.class, "tagIds", false, "tagIds");
        public final static Property Title = new Property(19, String.class, "title", false, "title");
        public final static Property Expiretime = new Property(20, long.class, "expiretime", false, "expiretime");
        public final static Property Event = new Property(21, String.class, "event", false, "event");
        public final static Property ShowEditFlag = new Property(22, int.class, "showEditFlag", false, "showEditFlag");
        public final static Property FlagForGroup = new Property(23, int.class, "flagForGroup", false, "flagForGroup");

    }

    public QETemplatePackageDao(DaoConfig config, TemplateDaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists true the SQL begins CREATE TABLE IF NOT EXISTS "TemplatePackage", so a
     * repeated call does nothing; with false a second call fails because the table already exists.
     * Every INTEGER NOT NULL column here matches a primitive entity field.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        String sql = "CREATE TABLE " + constraint + "\"TemplatePackage\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: _id
                "\"groupCode\" TEXT," + // 1: groupCode
                "\"appmaxcode\" TEXT," + // 2: appmaxcode
                "\"appmincode\" TEXT," + // 3: appmincode
                "\"banner\" TEXT," + // 4: banner
                "\"channel\" TEXT," + // 5: channel
                "\"extend\" TEXT," + // 6: extend
                "\"icon\" TEXT," + // 7: icon
                "\"intro\" TEXT," + // 8: intro
                "\"lang\" TEXT," + // 9: lang
                "\"model\" TEXT," + // 10: model
                "\"newcount\" INTEGER NOT NULL ," + // 11: newcount
                "\"orderNo\" INTEGER NOT NULL ," + // 12: orderNo
                "\"platform\" INTEGER NOT NULL ," + // 13: platform
                "\"publishTime\" INTEGER NOT NULL ," + // 14: publishTime
                "\"publishType\" TEXT," + // 15: publishType
                "\"size\" INTEGER NOT NULL ," + // 16: size
                "\"state\" INTEGER NOT NULL ," + // 17: state
                "\"tagIds\" TEXT," + // 18: tagIds
                "\"title\" TEXT," + // 19: title
                "\"expiretime\" INTEGER NOT NULL ," + // 20: expiretime
                "\"event\" TEXT," + // 21: event
                "\"showEditFlag\" INTEGER NOT NULL ," + // 22: showEditFlag
                "\"flagForGroup\" INTEGER NOT NULL );"; // 23: flagForGroup
        // A database object that is an SQLiteDatabase runs the SQL through
        // SQLiteInstrumentation.execSQL; any other Database runs it directly. The SQL is the same
        // on both paths.
        if (!((Object) db instanceof SQLiteDatabase))
            db.execSQL(sql);
        else
            SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
    }

    /**
     * With ifExists false, dropping a table that is not there throws; with true it does nothing.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TemplatePackage\"";
        if (!((Object) db instanceof SQLiteDatabase))
            db.execSQL(sql);
        else
            SQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) db, sql);
    }


    /**
     * Bind indexes are 1-based and follow the column order of createTable. Nullable fields are
     * bound only when non-null and otherwise keep the NULL left by clearBindings. Primitive fields
     * are bound without a check.
     */
    protected final void bindEntity(DatabaseStatement stmt, QETemplatePackage entity) {
        // Statements are reused from row to row, so without this a value left by the previous
        // entity would be written in place of a field that is now null.
        stmt.clearBindings();

        // A null _id leaves index 1 unbound, so the insert gets NULL for the key and AUTOINCREMENT
        // assigns the next row id.
        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }


        String groupCode = entity.getGroupCode();

        if (groupCode != null) {
            stmt.bindString(2, groupCode);
        }

        String appmaxcode = entity.getAppmaxcode();

        if (appmaxcode != null) {
            stmt.bindString(3, appmaxcode);
        }

        String appmincode = entity.getAppmincode();

        if (appmincode != null) {
            stmt.bindString(4, appmincode);
        }

        String banner = entity.getBanner();

        if (banner != null) {
            stmt.bindString(5, banner);
        }

        String channel = entity.getChannel();

        if (channel != null) {
            stmt.bindString(6, channel);
        }

        String extend = entity.getExtend();

        if (extend != null) {
            stmt.bindString(7, extend);
        }

        String icon = entity.getIcon();

        if (icon != null) {
            stmt.bindString(8, icon);
        }

        String intro = entity.getIntro();

        if (intro != null) {
            stmt.bindString(9, intro);
        }

        String lang = entity.getLang();

        if (lang != null) {
            stmt.bindString(10, lang);
        }

        String model = entity.getModel();

        if (model != null) {
            stmt.bindString(11, model);
        }

        // These four are primitives, so they are always bound; they widen to long for bindLong. An
        // int newcount of 3 is stored as INTEGER 3.
        stmt.bindLong(12, entity.getNewcount());
        stmt.bindLong(13, entity.getOrderNo());
        stmt.bindLong(14, entity.getPlatform());
        // PublishTime is a long and keeps its full 64-bit value; it is bound at index 15 because
        // its ordinal is 14.
        stmt.bindLong(15, entity.getPublishTime());


        // The text and primitive columns alternate from here on, so every index must match its
        // ordinal plus one; a slip would store a value in the neighbouring column.
        String publishType = entity.getPublishType();

        if (publishType != null) {
            stmt.bindString(16, publishType);
        }

        // Size and state are primitives at ordinals 16 and 17 and are bound without a check.
        stmt.bindLong(17, entity.getSize());
        stmt.bindLong(18, entity.getState());

        String tagIds = entity.getTagIds();

        if (tagIds != null) {
            stmt.bindString(19, tagIds);
        }

        String title = entity.getTitle();

        if (title != null) {
            stmt.bindString(20, title);
        }

        // Expiretime, like publishTime, is a long bound at index 21 for ordinal 20.
        stmt.bindLong(21, entity.getExpiretime());

        String event = entity.getEvent();

        if (event != null) {
            stmt.bindString(22, event);
        }


        // The two last columns are primitive ints. Index 24 is the highest placeholder, one more
        // than the top ordinal, 23.
        stmt.bindLong(23, entity.getShowEditFlag());
        stmt.bindLong(24, entity.getFlagForGroup());

    }


    /**
     * Binds exactly as the DatabaseStatement overload does; if one changes without the other, rows
     * written through the two paths would differ.
     */
    protected final void bindEntity(SQLiteStatement stmt, QETemplatePackage entity) {
        stmt.clearBindings();

        Long _id = entity.get_id();
        if (_id != null) {
            stmt.bindLong(1, _id);
        }


        String groupCode = entity.getGroupCode();

        if (groupCode != null) {
            stmt.bindString(2, groupCode);
        }

        String appmaxcode = entity.getAppmaxcode();

        if (appmaxcode != null) {
            stmt.bindString(3, appmaxcode);
        }

        String appmincode = entity.getAppmincode();

        if (appmincode != null) {
            stmt.bindString(4, appmincode);
        }

        String banner = entity.getBanner();

        if (banner != null) {
            stmt.bindString(5, banner);
        }

        String channel = entity.getChannel();

        if (channel != null) {
            stmt.bindString(6, channel);
        }

        String extend = entity.getExtend();

        if (extend != null) {
            stmt.bindString(7, extend);
        }

        String icon = entity.getIcon();

        if (icon != null) {
            stmt.bindString(8, icon);
        }

        String intro = entity.getIntro();

        if (intro != null) {
            stmt.bindString(9, intro);
        }

        String lang = entity.getLang();

        if (lang != null) {
            stmt.bindString(10, lang);
        }

        String model = entity.getModel();

        if (model != null) {
            stmt.bindString(11, model);
        }

        stmt.bindLong(12, entity.getNewcount());
        stmt.bindLong(13, entity.getOrderNo());
        stmt.bindLong(14, entity.getPlatform());
        stmt.bindLong(15, entity.getPublishTime());


        String publishType = entity.getPublishType();

        if (publishType != null) {
            stmt.bindString(16, publishType);
        }

        stmt.bindLong(17, entity.getSize());
        stmt.bindLong(18, entity.getState());

        String tagIds = entity.getTagIds();

        if (tagIds != null) {
            stmt.bindString(19, tagIds);
        }

        String title = entity.getTitle();

        if (title != null) {
            stmt.bindString(20, title);
        }

        stmt.bindLong(21, entity.getExpiretime());

        String event = entity.getEvent();

        if (event != null) {
            stmt.bindString(22, event);
        }


        stmt.bindLong(23, entity.getShowEditFlag());
        stmt.bindLong(24, entity.getFlagForGroup());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the column at offset+0, null when that column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    public QETemplatePackage readPackage(Cursor cursor, int offset) {
        // Offset lets the 24 columns start after other columns of the cursor. NULL columns become
        // null fields. The int and long columns are read with getInt and getLong without a null
        // check because their columns are NOT NULL. The argument order must match the
        // constructor's parameter order.
        QETemplatePackage entity = new QETemplatePackage(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // _id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // groupCode
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appmaxcode
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // appmincode
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // banner
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // channel
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // extend
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // icon
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // intro
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // lang
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // model
                cursor.getInt(offset + 11), // newcount
                cursor.getInt(offset + 12), // orderNo
                cursor.getInt(offset + 13), // platform
                cursor.getLong(offset + 14), // publishTime
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // publishType
                cursor.getInt(offset + 16), // size
                cursor.getInt(offset + 17), // state
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // tagIds
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // title
                cursor.getLong(offset + 20), // expiretime
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // event
                cursor.getInt(offset + 22), // showEditFlag
                cursor.getInt(offset + 23) // flagForGroup
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity from the row, with the same offsets and null
     * rules as readPackage. Fields are not merged, so a NULL column clears a value already set.
     */
    public void readFields(Cursor cursor, QETemplatePackage entity, int offset) {
        entity.set_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGroupCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppmaxcode(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppmincode(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBanner(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setChannel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExtend(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setIcon(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setIntro(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLang(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setModel(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setNewcount(cursor.getInt(offset + 11));
        entity.setOrderNo(cursor.getInt(offset + 12));
        entity.setPlatform(cursor.getInt(offset + 13));
        entity.setPublishTime(cursor.getLong(offset + 14));
        entity.setPublishType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSize(cursor.getInt(offset + 16));
        entity.setState(cursor.getInt(offset + 17));
        entity.setTagIds(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setTitle(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setExpiretime(cursor.getLong(offset + 20));
        entity.setEvent(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setShowEditFlag(cursor.getInt(offset + 22));
        entity.setFlagForGroup(cursor.getInt(offset + 23));
    }

    /**
     * An entity inserted with a null _id and given row id 12 ends up with _id 12, and 12 is
     * returned to the base class.
     */
    protected final Long assignKey(QETemplatePackage entity, long rowId) {
        entity.set_id(rowId);
        return rowId;
    }

    /**
     * A null entity gives a null key rather than an exception.
     */
    public Long extractKey(QETemplatePackage entity) {
        if (entity != null)
            return entity.get_id();
        return null;
    }

    /**
     * Unlike extractKey this does not check for a null entity, so a non-null entity is required.
     * It returns false until an _id has been set, either by hand or through assignKey.
     */
    public boolean hasId(QETemplatePackage entity) {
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
