/*
 * Opens the "qv_xyt.db" SQLite database through greenDAO and wraps the session in the XytInfoDao
 * that TemplateManager uses. init sets this up once. getDao returns null until then. On a schema
 * upgrade, missing tables are created and the XytZipInfo and XytInfo tables are passed to
 * MigrationHelper. On a downgrade, every table is dropped and recreated, so all stored records are
 * lost.
 */
package com.dordeno.mobile.component.template;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dordeno.mobile.component.template.dao.XytInfoDao;
import com.dordeno.mobile.component.template.dao.impl.GreenDaoXytInfoDao;
import com.dordeno.mobile.component.template.model.DaoMaster;
import com.dordeno.mobile.component.template.model.DaoSession;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.template.model.XytZipInfo;
import com.elnerex.db.migration.MigrationHelper;

import org.greenrobot.greendao.database.Database;

class XytDbHelper {
    private XytInfoDao xytInfoDao;
    private DaoSession daoSession;
    private XytOpenHelper openHelper;
    private boolean initialized;

    void init(Context context) {
        if (initialized) return;
        synchronized (this) {
            // The flag is set before the database is opened, so an open that throws is not retried
            // by a later init.
            initialized = true;
            openHelper = new XytOpenHelper(context, "qv_xyt.db");
            // Opening a writable database runs the create, upgrade or downgrade callbacks below
            // when the schema version requires it.
            Database db = openHelper.getWritableDb();
            daoSession = new DaoMaster(db).newSession();
            initDao(daoSession);
        }
    }

    private void initDao(final DaoSession dao) {
        xytInfoDao = new GreenDaoXytInfoDao(dao);
    }

    XytInfoDao getDao() {
        return xytInfoDao;
    }

    class XytOpenHelper extends DaoMaster.OpenHelper {

        public XytOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Tables are dropped with ifExists set, so missing tables cause no error. onCreate
            // then rebuilds an empty schema.
            DaoMaster.dropAllTables(wrap(db), true);
            onCreate(db);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            super.onUpgrade(db, oldVersion, newVersion);
            // ifNotExists is true, so only missing tables are created and existing ones keep their
            // rows for the migration that follows.
            DaoMaster.createAllTables(db, true);
            // XytZipInfo is migrated before XytInfo.
            MigrationHelper.migrate(db, XytZipInfo.class);
            MigrationHelper.migrate(db, XytInfo.class);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            super.onUpgrade(db, oldVersion, newVersion);
        }
    }
}
