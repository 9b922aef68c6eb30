/*
 * Opens the SDK's database once, lazily, with the application context from AppHolder, and hands
 * out one DAO session and the stores built on it. All four stores share that session, so they read
 * and write through the same connection.
 */
package com.dordeno.jallarix.sdk.database;

import android.content.Context;

import com.dordeno.jallarix.sdk.database.clip.ClipRefStore;
import com.dordeno.jallarix.sdk.database.clip.ClipStore;
import com.dordeno.jallarix.sdk.editor.presetting.PresettingDao;
import com.dordeno.jallarix.sdk.editor.presetting.PresettingDaoImpl;
import com.dordeno.mobile.component.utils.AppHolder;
import com.dordeno.mobile.engine.db.DBDaoMaster;
import com.dordeno.mobile.engine.db.DBDaoSession;
import com.dordeno.mobile.engine.prj.project.ProjectRepository;
import com.dordeno.mobile.engine.prj.project.ProjectRepositoryImpl;

/**
 * The SDK's SQLite database (projects, clips, clip references, presettings), opened once on first
 * use with the application's context.
 */
public class SdkDatabase {
    public static final String DB_NAME = "jallarix_sdk.db";

    private static volatile SdkDatabase instance;

    private final DBDaoSession daoSession;
    private final ProjectRepository projectStore;
    private final ClipStore clipStore;
    private final ClipRefStore clipRefStore;
    private final PresettingDao presettingDao;

    /**
     * The database is opened for writing in the constructor, so the first getInstance call does
     * the disk work and any exception there comes out of getInstance.
     */
    private SdkDatabase(Context context) {
        DBDaoMaster.OpenHelper helper = new DBDaoMaster.OpenHelper(context, DB_NAME);
        daoSession = new DBDaoMaster(helper.getWritableDb()).newSession();
        projectStore = new ProjectRepositoryImpl(daoSession);
        clipStore = new ClipStore(daoSession);
        clipRefStore = new ClipRefStore(daoSession);
        presettingDao = new PresettingDaoImpl(daoSession);
    }

    /**
     * Double-checked lock; volatile ensures a thread sees the stores fully built.
     */
    public static SdkDatabase getInstance() {
        if (instance == null) {
            synchronized (SdkDatabase.class) {
                if (instance == null) {
                    instance = new SdkDatabase(AppHolder.getApplication().getApplicationContext());
                }
            }
        }
        return instance;
    }

    public DBDaoSession getDaoSession() {
        return daoSession;
    }

    public ProjectRepository getProjectStore() {
        return projectStore;
    }

    public ClipStore getClipStore() {
        return clipStore;
    }

    public ClipRefStore getClipRefStore() {
        return clipRefStore;
    }

    public PresettingDao getPresettingDao() {
        return presettingDao;
    }
}
