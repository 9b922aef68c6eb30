/*
 * Sets up the SDK's greenDAO database. Static helpers create or drop the same four DAO tables, and
 * the constructors register those four DAO classes. Sessions share the master's database and DAO
 * config map. OpenHelper opens the named database at SCHEMA_VERSION and creates the tables on
 * first open.
 */
package com.dordeno.mobile.engine.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the SDK's database: creates its tables and opens sessions on it.
 */
public class DBDaoMaster extends AbstractDaoMaster {
    /**
     * The master and OpenHelper both use this value. Raising it makes Android's open helper take
     * its upgrade path for existing databases.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        QEDBProjectDao.createTable(db, ifNotExists);
        DBClipDao.createTable(db, ifNotExists);
        DBClipRefDao.createTable(db, ifNotExists);
        PreSettingDBObjectDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        QEDBProjectDao.dropTable(db, ifExists);
        DBClipDao.dropTable(db, ifExists);
        DBClipRefDao.dropTable(db, ifExists);
        PreSettingDBObjectDao.dropTable(db, ifExists);
    }

    public DBDaoMaster(SQLiteDatabase db) {
        // Wraps the Android database so both constructors share one path.
        this(new StandardDatabase(db));
    }

    public DBDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(QEDBProjectDao.class);
        registerDaoClass(DBClipDao.class);
        registerDaoClass(DBClipRefDao.class);
        registerDaoClass(PreSettingDBObjectDao.class);
    }

    public DBDaoSession newSession() {
        // With session scope, a row loaded twice in one session yields the same entity object.
        return new DBDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DBDaoSession newSession(IdentityScopeType type) {
        return new DBDaoSession(db, type, daoConfigMap);
    }

    /**
     * Creates the tables on first open.
     */
    public static class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            // Uses false because no table exists yet on a new database, so plain CREATE TABLE
            // suffices.
            createAllTables(db, false);
        }
    }
}
