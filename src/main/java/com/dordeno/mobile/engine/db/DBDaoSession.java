/*
 * Wires one greenDAO session over a single Database. The constructor clones the shared DaoConfig
 * of each of the four DAO classes, gives each clone an identity scope of the requested type,
 * builds each DAO on its clone with this session, and registers it under its entity class so the
 * inherited generic entity calls find the right DAO. clear() empties the four scopes, and the
 * getters hand out the DAOs built here.
 */
package com.dordeno.mobile.engine.db;

import com.dordeno.jallarix.sdk.database.model.DBClip;
import com.dordeno.jallarix.sdk.database.model.DBClipRef;
import com.dordeno.jallarix.sdk.editor.presetting.PresettingEntity;
import com.dordeno.mobile.engine.prj.project.ProjectEntity;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

/**
 * The session over the SDK's database: projects, clips, clip references and presettings.
 */
public class DBDaoSession extends AbstractDaoSession {

    /**
     * These are per-session clones, and each holds its own identity scope, so clearing them here
     * leaves other sessions built from the same map untouched.
     */
    private final DaoConfig projectDaoConfig;
    private final DaoConfig clipDaoConfig;
    private final DaoConfig clipRefDaoConfig;
    private final DaoConfig preSettingDaoConfig;

    private final QEDBProjectDao projectDao;
    private final DBClipDao clipDao;
    private final DBClipRefDao clipRefDao;
    private final PreSettingDBObjectDao preSettingDao;

    public DBDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // If a DAO class is missing from the map, get returns null and clone throws
        // NullPointerException, so the map must hold all four.
        projectDaoConfig = daoConfigMap.get(QEDBProjectDao.class).clone();
        projectDaoConfig.initIdentityScope(type);

        clipDaoConfig = daoConfigMap.get(DBClipDao.class).clone();
        clipDaoConfig.initIdentityScope(type);

        clipRefDaoConfig = daoConfigMap.get(DBClipRefDao.class).clone();
        clipRefDaoConfig.initIdentityScope(type);

        preSettingDaoConfig = daoConfigMap.get(PreSettingDBObjectDao.class).clone();
        preSettingDaoConfig.initIdentityScope(type);

        // Each DAO is built only after its config has a scope, because the DAO takes its identity
        // scope from the config it is given.
        projectDao = new QEDBProjectDao(projectDaoConfig, this);
        clipDao = new DBClipDao(clipDaoConfig, this);
        clipRefDao = new DBClipRefDao(clipRefDaoConfig, this);
        preSettingDao = new PreSettingDBObjectDao(preSettingDaoConfig, this);

        registerDao(ProjectEntity.class, projectDao);
        registerDao(DBClip.class, clipDao);
        registerDao(DBClipRef.class, clipRefDao);
        registerDao(PresettingEntity.class, preSettingDao);
    }

    public void clear() {
        // Drops every cached entity of the four DAOs, so later loads read rows from the database
        // again instead of returning cached instances.
        projectDaoConfig.clearIdentityScope();
        clipDaoConfig.clearIdentityScope();
        clipRefDaoConfig.clearIdentityScope();
        preSettingDaoConfig.clearIdentityScope();
    }

    public QEDBProjectDao getProjectDao() {
        return projectDao;
    }

    public DBClipDao getClipDao() {
        return clipDao;
    }

    public DBClipRefDao getClipRefDao() {
        return clipRefDao;
    }

    public PreSettingDBObjectDao getPreSettingDao() {
        return preSettingDao;
    }
}
