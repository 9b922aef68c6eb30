/*
 * Registers the two editor DAOs, Color and DBTemplateAudioInfo, creates or drops both of their
 * tables, and opens EditorDaoSessions over one database. Each database opened through OpenHelper
 * gets both tables at schema version 1.
 */
package com.dordeno.vivacut.editor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Master of the editor databases' DAOs (colours, music library audio): creates and drops their
 * tables and opens sessions.
 */
public class EditorDaoMaster extends AbstractDaoMaster {

    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database tables using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        ColorDao.createTable(db, ifNotExists);
        DBTemplateAudioInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database tables using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        ColorDao.dropTable(db, ifExists);
        DBTemplateAudioInfoDao.dropTable(db, ifExists);
    }

    public EditorDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public EditorDaoMaster(Database db) {
        // Registering a DAO class fills daoConfigMap, which every new session clones. A DAO left
        // out here causes a failed lookup in the EditorDaoSession constructor.
        super(db, SCHEMA_VERSION);
        registerDaoClass(ColorDao.class);
        registerDaoClass(DBTemplateAudioInfoDao.class);
    }

    @Override
    public EditorDaoSession newSession() {
        // The default Session identity scope makes the DAOs return the same object for a key
        // within one session.
        return new EditorDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public EditorDaoSession newSession(IdentityScopeType type) {
        return new EditorDaoSession(db, type, daoConfigMap);
    }

    /** The session the editor's database classes work through. */
    public EditorDaoSession createSession() {
        return newSession();
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in onCreate.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only when the file is new, so plain CREATE TABLE without IF NOT EXISTS
            // cannot meet existing tables.
            createAllTables(db, false);
        }
    }
}
