/*
 * Sets up the greenDAO schema at version 2 for four entity DAOs. The static helpers create or drop
 * each table, and the constructor registers each DAO class so its config lands in daoConfigMap.
 * newSession hands that map to a TemplateDaoSession. TemplateOpenHelper builds all tables when the
 * database is first created; because it is abstract, a concrete subclass is needed to open a
 * database.
 */
package com.dordeno.mobile.templatex.db;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 2): knows all DAOs.
*/
public class TemplateDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both AbstractDaoMaster and the open helper; raising it makes SQLite take the
     * helper's upgrade path on databases created at an older version.
     */
    public static final int SCHEMA_VERSION = 2;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, each CREATE fails if its table already exists.
        QECollectDao.createTable(db, ifNotExists);
        QETemplateInfoDao.createTable(db, ifNotExists);
        QETemplatePackageDao.createTable(db, ifNotExists);
        TemplateLockInfoDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        QECollectDao.dropTable(db, ifExists);
        QETemplateInfoDao.dropTable(db, ifExists);
        QETemplatePackageDao.dropTable(db, ifExists);
        TemplateLockInfoDao.dropTable(db, ifExists);
    }

    public TemplateDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // The raw Class casts only satisfy the generic bound of registerDaoClass; sessions later
        // look configs up by DAO class, not by registration order.
        registerDaoClass((Class) QECollectDao.class);
        registerDaoClass(QETemplateInfoDao.class);
        registerDaoClass((Class) QETemplatePackageDao.class);
        registerDaoClass(TemplateLockInfoDao.class);
    }
    
    @Override
    public TemplateDaoSession newSession() {
        // A Session identity scope caches loaded entities per session, so repeated loads of one
        // key return the same object.
        return new TemplateDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public TemplateDaoSession newSession(IdentityScopeType type) {
        return new TemplateDaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link onCreate}
     */
    public static abstract class TemplateOpenHelper extends DatabaseOpenHelper {

        public TemplateOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version "+SCHEMA_VERSION);
            // false is used because onCreate runs only on a freshly created database.
            createAllTables(db, false);
        }
    }

}
