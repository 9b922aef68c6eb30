/*
 * Gives one session access to the two template tables. The constructor clones each table's config
 * from the master's map, gives the clone its own identity scope of the chosen type, then builds
 * and registers a dao on it. Cloning keeps one session's entity cache apart from another's;
 * clear() empties both caches.
 */
package com.dordeno.mobile.component.template.model;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * Session of the template database, in the form greenDAO generates.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig xytInfoDaoConfig;
    private final DaoConfig xytZipInfoDaoConfig;

    private final XytInfoDao xytInfoDao;
    private final XytZipInfoDao xytZipInfoDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // daoConfigMap must hold an entry for each dao class, or get returns null and clone
        // throws; DaoMaster registers both classes.
        xytInfoDaoConfig = daoConfigMap.get(XytInfoDao.class).clone();
        xytInfoDaoConfig.initIdentityScope(type);

        xytZipInfoDaoConfig = daoConfigMap.get(XytZipInfoDao.class).clone();
        xytZipInfoDaoConfig.initIdentityScope(type);

        xytInfoDao = new XytInfoDao(xytInfoDaoConfig, this);
        xytZipInfoDao = new XytZipInfoDao(xytZipInfoDaoConfig, this);

        // Registering by entity class lets the session's generic insert, load and delete calls
        // find the right dao.
        registerDao(XytInfo.class, xytInfoDao);
        registerDao(XytZipInfo.class, xytZipInfoDao);
    }

    /**
     * Only the cached entities are dropped; rows in the database are untouched.
     */
    public void clear() {
        xytInfoDaoConfig.clearIdentityScope();
        xytZipInfoDaoConfig.clearIdentityScope();
    }

    public XytInfoDao getXytInfoDao() {
        return xytInfoDao;
    }

    public XytZipInfoDao getXytZipInfoDao() {
        return xytZipInfoDao;
    }
}
