/*
 * Opens the colors.db SQLite database through greenDAO, builds one DAO session from it, and hands
 * out EntityStore repositories on request. init must run before getDao, because createRepository
 * reads the session that init sets. Each repository is created on first request and then cached
 * per class. The nested open helper leaves upgrades alone and, on a downgrade, drops every table
 * and rebuilds the schema.
 */
package com.dordeno.vivacut.editor.colors;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dordeno.vivacut.editor.db.DbProvider;
import com.dordeno.vivacut.editor.db.EditorDaoMaster;
import com.dordeno.vivacut.editor.db.EditorDaoSession;
import com.dordeno.vivacut.editor.db.EntityStore;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.greendao.database.Database;

public class ColorDatabase extends DbProvider {
    private EditorDaoSession daoSession;
    private ColorOpenHelper openHelper;
    /**
     * Cache of repositories keyed by the requested class; it is only read or written inside the
     * synchronized getDao.
     */
    private Map<Class, EntityStore> repositories = new HashMap<>();

    @Override
    protected void init(Context context) {
        super.init(context);
        openHelper = new ColorOpenHelper(context, "colors.db");
        // Opening the writable database here runs any create, upgrade or downgrade callback before
        // the session is built on top of it.
        openHelper.getWritableDatabase();
        Database database = openHelper.getWritableDb();
        EditorDaoMaster daoMaster = new EditorDaoMaster(database);
        daoSession = daoMaster.createSession();
        initDaos();
    }

    @Override
    public synchronized <T> EntityStore<T> getDao(Class<? extends T> clazz) {
        EntityStore dao = repositories.get(clazz);
        // A null result is not cached, so asking for an unsupported class returns null and repeats
        // the lookup on every call.
        if (dao == null) {
            dao = createRepository(clazz);
            if (dao != null) {
                repositories.put(clazz, dao);
            }
        }
        return dao;
    }

    private void initDaos() {

    }

    private final EntityStore createRepository(Class clazz) {
        // True when Color can be assigned to clazz, so a request for Color or for any of its
        // supertypes gets a ColorRepository.
        if (clazz.isAssignableFrom(Color.class)) {
            return new ColorRepository(daoSession.getColorDao());
        }
        return null;
    }

    class ColorOpenHelper extends EditorDaoMaster.OpenHelper {

        public ColorOpenHelper(Context context, String name) {
            super(context, name);
        }

        // 升级时不做处理
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
        }

        //当数据库降级时会调用的方法
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The if-exists flag tolerates tables that are already gone; every stored colour is
            // lost, and onCreate then builds the tables again empty.
            EditorDaoMaster.dropAllTables(wrap(db), true);
            onCreate(db);
        }

        @Override
        public void onCreate(Database db) {
            super.onCreate(db);
        }
    }
}
