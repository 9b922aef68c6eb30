/*
 * Lazily creates one process-wide gallery database. getInstance uses double-checked locking on a
 * volatile field, and the private constructor opens "gallery.db" through a greenDAO open helper.
 * It then builds a DAO master and a session on the writable database and wraps that session in a
 * MissionDataSource. Because all of this happens during construction, getMissionDataSource returns
 * a ready data source once getInstance has returned. The nested helper passes upgrades to its
 * superclass and overrides downgrades with an empty body.
 */
package com.dordeno.vivacut.gallery.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.vivacut.gallery.db.bean.GalleryDaoMaster;
import com.dordeno.vivacut.gallery.db.bean.GallerySession;
import com.dordeno.vivacut.gallery.db.repo.MissionDataSource;

import org.greenrobot.greendao.database.Database;

public class GalleryDatabase {
    private boolean initialized;
    private DatabaseHelper helper;
    private GallerySession session;

    private MissionDataSource missionDataSource;

    /**
     * volatile makes the write to instance visible to threads that read it outside the lock, so
     * they never see a partly built object.
     */
    private static volatile GalleryDatabase instance;

    public static GalleryDatabase getInstance() {
        if (instance == null) {
            synchronized (GalleryDatabase.class) {
                if (instance == null) {
                    instance = new GalleryDatabase();
                }
            }
        }
        return instance;
    }

    private GalleryDatabase() {
        initDatabase();
    }

    private void initDatabase() {
        if (initialized)
            return;

        synchronized (this) {
            initialized = true;

            Context context = AppHolder.getApplication().getApplicationContext();
            helper = new DatabaseHelper(context, "gallery.db");
            // Opening the writable database here runs the helper's onCreate or onUpgrade on the
            // caller's thread, before any session exists.
            Database db = helper.getWritableDb();
            session = new GalleryDaoMaster(db).createSession();

            initDataSource(session);
        }
    }

    private void initDataSource(GallerySession session) {
        missionDataSource = new MissionDataSource(session);
    }

    public MissionDataSource getMissionDataSource() {
        return missionDataSource;
    }

    class DatabaseHelper extends GalleryDaoMaster.OpenHelper {

        DatabaseHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            super.onUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            super.onUpgrade(db, oldVersion, newVersion);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }
    }

}
