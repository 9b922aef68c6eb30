/*
 * greenDAO master for a single entity, MediaBeen, at schema version 1. The constructor registers
 * MediaBeenDao's configuration. OpenHelper creates the Media table when a database file is first
 * made. Each session it creates shares the master's database and daoConfigMap. Both newSession
 * overrides route to createSession so that callers get a GallerySession.
 */
package com.dordeno.vivacut.gallery.db.bean;

import android.content.Context;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class GalleryDaoMaster extends AbstractDaoMaster {

    /**
     * Passed to the open helper. Raising it makes an existing file go through onUpgrade on its
     * next open.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        MediaBeenDao.createTable(db, ifNotExists);
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // false omits IF NOT EXISTS, which is acceptable because onCreate runs only for a
            // database with no stored version.
            createAllTables(db, false);
        }
    }

    public GalleryDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(MediaBeenDao.class);
    }

    @Override
    public GallerySession newSession() {
        return createSession();
    }

    @Override
    public GallerySession newSession(IdentityScopeType type) {
        return createSession(type);
    }

    public GallerySession createSession() {
        // With Session scope, an entity loaded twice by the same key within this session comes
        // back as the same object.
        return new GallerySession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public GallerySession createSession(IdentityScopeType type) {
        return new GallerySession(db, type, daoConfigMap);
    }

}
