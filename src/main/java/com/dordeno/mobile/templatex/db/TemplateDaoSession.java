/*
 * Builds one session over a shared database. For each of the four DAOs it clones the master's
 * config and gives the clone its own identity scope of the requested type. It then constructs the
 * DAO on that config and registers it under its entity class. The getters return those same DAO
 * instances for the session's lifetime.
 */
package com.dordeno.mobile.templatex.db;

import com.dordeno.mobile.platform.template.db.entity.QECollect;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.db.entity.TemplateLockInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class TemplateDaoSession extends AbstractDaoSession {

    private final DaoConfig collectDaoConfig;
    private final DaoConfig templateInfoDaoConfig;
    private final DaoConfig templatePackageDaoConfig;
    private final DaoConfig templateLockInfoDaoConfig;

    private final QECollectDao collectDao;
    private final QETemplateInfoDao templateInfoDao;
    private final QETemplatePackageDao templatePackageDao;
    private final TemplateLockInfoDao templateLockInfoDao;

    public TemplateDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps identity-scope caches per session rather than on the master's shared
        // config; if the master never registered this DAO class, get returns null and this line
        // throws NullPointerException.
        collectDaoConfig = daoConfigMap.get(QECollectDao.class).clone();
        collectDaoConfig.initIdentityScope(type);

        templateInfoDaoConfig = daoConfigMap.get(QETemplateInfoDao.class).clone();
        templateInfoDaoConfig.initIdentityScope(type);

        templatePackageDaoConfig = daoConfigMap.get(QETemplatePackageDao.class).clone();
        templatePackageDaoConfig.initIdentityScope(type);

        templateLockInfoDaoConfig = daoConfigMap.get(TemplateLockInfoDao.class).clone();
        templateLockInfoDaoConfig.initIdentityScope(type);

        // Each DAO is given this session, and registerDao below maps entity class to DAO so the
        // base class's generic insert, load and delete calls can find it.
        collectDao = new QECollectDao(collectDaoConfig, this);
        templateInfoDao = new QETemplateInfoDao(templateInfoDaoConfig, this);
        templatePackageDao = new QETemplatePackageDao(templatePackageDaoConfig, this);
        templateLockInfoDao = new TemplateLockInfoDao(templateLockInfoDaoConfig, this);

        registerDao(QECollect.class, collectDao);
        registerDao(QETemplateInfo.class, templateInfoDao);
        registerDao(QETemplatePackage.class, templatePackageDao);
        registerDao(TemplateLockInfo.class, templateLockInfoDao);
    }
    
    public QECollectDao getCollectDao() {
        return collectDao;
    }

    public QETemplateInfoDao getTemplateInfoDao() {
        return templateInfoDao;
    }

    public QETemplatePackageDao getTemplatePackageDao() {
        return templatePackageDao;
    }

    public TemplateLockInfoDao getTemplateLockInfoDao() {
        return templateLockInfoDao;
    }

}
