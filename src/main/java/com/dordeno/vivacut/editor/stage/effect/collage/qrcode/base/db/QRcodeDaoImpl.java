/*
 * Keeps QRcodeInfo rows in one SQLite table through greenDAO's Database wrapper, using
 * hand-written SQL. The constructor creates the table when it is missing. Every read goes through
 * query, which maps the columns to QRcodeInfo objects in _id order. addAll writes each new id back
 * into its object, and deleteAll removes rows by that id.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db;

import android.database.Cursor;

import com.dordeno.vivacut.editor.db.EditorDaoSession;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * The QR code table ("QRcodeInfos") of the QR database, read and written through the session's
 * database. The table is created on first use; its columns are the fields of {@link QRcodeInfo}
 * that are stored (the selection flags are not).
 */
public class QRcodeDaoImpl implements QRcodeInfoDao {

    static final String TABLE = "QRcodeInfos";
    /**
     * The order of these columns fixes the cursor indexes 0 to 6 that query reads.
     */
    private static final String COLUMNS = "_id, json, name, \"desc\", preset, url, type";

    private final Database db;

    public QRcodeDaoImpl(EditorDaoSession daoSession) {
        db = daoSession.getDatabase();
        // The column default applies only when an insert leaves type out. addAll always names
        // type, so a null type is stored as NULL.
        db.execSQL("CREATE TABLE IF NOT EXISTS \"" + TABLE + "\" (\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " \"json\" TEXT, \"name\" TEXT, \"desc\" TEXT, \"preset\" INTEGER, \"url\" TEXT,"
                + " \"type\" TEXT DEFAULT 'animator')");
    }

    @Override
    public List<QRcodeInfo> queryAll() {
        return query(null, null);
    }

    @Override
    public boolean addAll(List<QRcodeInfo> qrcodeInfos) {
        if (qrcodeInfos == null) {
            return false;
        }
        // The whole batch is one transaction: if any insert throws, all rows are rolled back and
        // false is returned.
        db.beginTransaction();
        try {
            for (QRcodeInfo info : qrcodeInfos) {
                db.execSQL("INSERT INTO \"" + TABLE + "\" (json, name, \"desc\", preset, url, type) VALUES (?, ?, ?, ?, ?, ?)",
                        new Object[]{info.json, info.name, info.desc,
                                info.preset == null ? null : (info.preset ? 1 : 0), info.url, info.type});
                // last_insert_rowid on the same connection gives the _id just assigned, and it is
                // copied back into the item.
                Cursor cursor = db.rawQuery("SELECT last_insert_rowid()", null);
                try {
                    if (cursor.moveToFirst()) {
                        info._id = cursor.getLong(0);
                    }
                } finally {
                    cursor.close();
                }
            }
            db.setTransactionSuccessful();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public List<QRcodeInfo> queryByType(String types) {
        return query("type = ?", new String[]{types});
    }

    @Override
    public QRcodeInfo findByName(String name) {
        List<QRcodeInfo> list = query("name = ?", new String[]{name});
        // Several rows may match. The oldest one, with the lowest _id, is returned.
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public QRcodeInfo findByUrl(String url) {
        List<QRcodeInfo> list = query("url = ?", new String[]{url});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public QRcodeInfo findByJson(String json) {
        List<QRcodeInfo> list = query("json = ?", new String[]{json});
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public void deleteAll(List<QRcodeInfo> qrcodeInfo) {
        if (qrcodeInfo == null) {
            return;
        }
        for (QRcodeInfo info : qrcodeInfo) {
            // Items that were never inserted have no _id and are skipped. Each delete runs on its
            // own, outside a transaction.
            if (info._id != null) {
                db.execSQL("DELETE FROM \"" + TABLE + "\" WHERE _id = ?", new Object[]{info._id});
            }
        }
    }

    private List<QRcodeInfo> query(String where, String[] args) {
        List<QRcodeInfo> list = new ArrayList<>();
        // A null argument could never match with '=', so an empty list is returned without
        // querying.
        if (args != null) {
            for (String arg : args) {
                if (arg == null) {
                    return list;
                }
            }
        }
        Cursor cursor = db.rawQuery("SELECT " + COLUMNS + " FROM \"" + TABLE + "\""
                + (where == null ? "" : " WHERE " + where) + " ORDER BY _id", args);
        try {
            while (cursor.moveToNext()) {
                QRcodeInfo info = new QRcodeInfo(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.isNull(4) ? null : cursor.getInt(4) != 0, cursor.getString(5));
                // type is only overwritten when the column holds a value; otherwise the value from
                // QRcodeInfo's constructor stays.
                if (!cursor.isNull(6)) {
                    info.type = cursor.getString(6);
                }
                list.add(info);
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
