/*
 * Opens the kaka_analysis.db file at schema version 1 and has LogDao create the log table when the
 * file is new.
 */
package com.garrato.analysis.mobile.ub.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrato.analysis.mobile.ub.db.dao.LogDao;

class DatabaseHelper extends SQLiteOpenHelper {

    private Context context;

    DatabaseHelper(Context context) {
        super(context, "kaka_analysis.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        LogDao.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A database with a version above 1 loses its rows: the table is dropped and rebuilt
        // empty.
        LogDao.dropTable(db);
        LogDao.createTable(db);
    }

}
