/*
 * Gives one session its own ColorDao and DBTemplateAudioInfoDao. Each is built from a clone of the
 * master's config with its own identity scope of the chosen type. Registering the DAOs by entity
 * class lets the session's generic entity methods find the right DAO.
 */
package com.dordeno.vivacut.editor.db;

import com.dordeno.vivacut.editor.colors.Color;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per table of the editor databases.
 */
public class EditorDaoSession extends AbstractDaoSession {

    private final DaoConfig colorDaoConfig;
    private final DaoConfig audioInfoDaoConfig;

    private final ColorDao colorDao;
    private final DBTemplateAudioInfoDao audioInfoDao;

    public EditorDaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions opened by the same
        // master, so cached entities are never shared between sessions.
        colorDaoConfig = daoConfigMap.get(ColorDao.class).clone();
        colorDaoConfig.initIdentityScope(type);

        audioInfoDaoConfig = daoConfigMap.get(DBTemplateAudioInfoDao.class).clone();
        audioInfoDaoConfig.initIdentityScope(type);

        colorDao = new ColorDao(colorDaoConfig, this);
        audioInfoDao = new DBTemplateAudioInfoDao(audioInfoDaoConfig, this);

        registerDao(Color.class, colorDao);
        registerDao(DBTemplateAudioInfo.class, audioInfoDao);
    }

    public void clear() {
        // Empties the cached entities of both DAOs, so the next reads build objects from the
        // database again.
        colorDaoConfig.clearIdentityScope();
        audioInfoDaoConfig.clearIdentityScope();
    }

    public ColorDao getColorDao() {
        return colorDao;
    }

    public DBTemplateAudioInfoDao getAudioInfoDao() {
        return audioInfoDao;
    }
}
