/*
 * Owns the single SQLiteOpenHelper for the template database, whose only table comes from
 * XytInfoDao. setAppContext must store a context first, because getInstance creates nothing
 * without one. onCreate builds the table, and onUpgrade runs version-gated steps in order from the
 * stored version. A downgrade wipes the table and rebuilds it. closeDB and deleteDB close the
 * shared instance or remove the database file.
 */
package com.dordeno.engine.component.template.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.agconnect.apms.instrument.SQLiteInstrumentation;

public class XytManagerDBHelper extends SQLiteOpenHelper {
    public static Context appContext;
    private static volatile XytManagerDBHelper instance = null;

    //DBcontant
    private static final String DATABASE_NAME = "qv_xyt.db";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade with the stored version. Moving
     * from 5 to 6 matches none of the gates in onUpgrade, so nothing runs.
     */
    private static final int DB_VERSION = 6;

    //constructor
    private XytManagerDBHelper(Context pContext) {
        super(pContext, DATABASE_NAME, null, DB_VERSION);
    }

    /**
     * Keeps only the application context of the first non-null context passed in; later calls
     * change nothing.
     */
    public static void setAppContext(Context context) {
        if (appContext == null) {
            synchronized (XytManagerDBHelper.class) {
                if (appContext == null && context != null) {
                    appContext = context.getApplicationContext();
                }
            }
        }
    }

    /**
     * Returns null until setAppContext has stored a context. After that, every call returns the
     * same helper until closeDB clears it.
     */
    public static XytManagerDBHelper getInstance() {
        if (instance == null) {
            synchronized (XytManagerDBHelper.class) {
                if (instance == null && appContext != null) {
                    instance = new XytManagerDBHelper(appContext);
                }
            }
        }
        return instance;
    }

    public static void createAllTables(SQLiteDatabase pSqLiteDatabase) {
        XytInfoDao.createTable(pSqLiteDatabase);
    }

    public static void dropAllTables(SQLiteDatabase pSqLiteDatabase) {
        XytInfoDao.dropTable(pSqLiteDatabase);
    }

    @Override
    public void onCreate(SQLiteDatabase pSqLiteDatabase) {
        createAllTables(pSqLiteDatabase);
    }

    @Override
    public void onDowngrade(SQLiteDatabase pSqLiteDatabase, int oldVersion, int newVersion) {
        dropAllTables(pSqLiteDatabase);
        createAllTables(pSqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase pSqLiteDatabase, int oldVersion, int newVersion) {
        // Steps run in sequence from the stored version. From version 2, say, the old xyt_info
        // table is dropped and xyt_info_v2 is rebuilt with templateDefault already in it. The
        // version-4 step then runs as well, and finally xyt_zip is dropped.
        if (oldVersion < 3) {
            String sql = "DROP TABLE IF EXISTS \"" + "xyt_info" + "\"";
            if (!(pSqLiteDatabase instanceof SQLiteDatabase)) {
                pSqLiteDatabase.execSQL(sql);
            } else {
                SQLiteInstrumentation.execSQL(pSqLiteDatabase, sql);
            }

            dropAllTables(pSqLiteDatabase);
            createAllTables(pSqLiteDatabase);
        }

        if (oldVersion < 4) {
            // Errors are caught because a table rebuilt by the step above already has
            // templateDefault, so adding it again fails with a duplicate column.
            try {
                String sql = "ALTER TABLE xyt_info_v2 ADD "
                        + XytInfoDao.TemplateDefault.columnName
                        + " INTEGER DEFAULT 0;";
                if (!(pSqLiteDatabase instanceof SQLiteDatabase)) {
                    pSqLiteDatabase.execSQL(sql);
                } else {
                    SQLiteInstrumentation.execSQL(pSqLiteDatabase, sql);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        if (oldVersion < 5) {
            String sql = "DROP TABLE IF EXISTS \"" + "xyt_zip" + "\"";
            if (!(pSqLiteDatabase instanceof SQLiteDatabase)) {
                pSqLiteDatabase.execSQL(sql);
            } else {
                SQLiteInstrumentation.execSQL(pSqLiteDatabase, sql);
            }
        }
    }

    public static synchronized void closeDB() {
        if (null != instance) {

            try {
                // Opening the writable database only to close it still works when nothing is open
                // yet. Clearing instance afterwards makes the next getInstance build a new helper.
                // This method locks the same class monitor that getInstance uses.
                instance.getWritableDatabase().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            instance = null;
        }
    }

    public static void deleteDB(Context context) {
        try {
            context.deleteDatabase(DATABASE_NAME);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
