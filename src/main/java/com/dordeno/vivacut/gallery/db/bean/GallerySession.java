/*
 * Session that owns the one MediaBeenDao. The constructor copies the master's DAO configuration,
 * sets its identity scope, builds the DAO, and registers it for MediaBeen. Entity-level session
 * operations can then find the DAO by entity class.
 */
package com.dordeno.vivacut.gallery.db.bean;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class GallerySession extends AbstractDaoSession {

    private final MediaBeenDao mediaBeenDao;

    private final DaoConfig daoConfig;

    public GallerySession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The clone gives this session its own identity scope and leaves the master's shared
        // configuration unchanged for later sessions.
        daoConfig = daoConfigMap.get(MediaBeenDao.class).clone();
        daoConfig.initIdentityScope(type);

        mediaBeenDao = new MediaBeenDao(daoConfig, this);

        registerDao(MediaBeen.class, mediaBeenDao);
    }

    public MediaBeenDao getMediaBeenDao() {
        return mediaBeenDao;
    }

}
