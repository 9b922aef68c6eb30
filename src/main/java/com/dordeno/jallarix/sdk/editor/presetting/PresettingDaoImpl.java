/*
 * Implements PresettingDao by forwarding each call to the session's presetting DAO, which the
 * constructor fetches once.
 */
package com.dordeno.jallarix.sdk.editor.presetting;

import com.dordeno.mobile.engine.db.DBDaoSession;
import com.dordeno.mobile.engine.db.PreSettingDBObjectDao;

import java.util.List;

public class PresettingDaoImpl implements PresettingDao {
    private PreSettingDBObjectDao dao;

    public PresettingDaoImpl(DBDaoSession daoSession) {
        dao = daoSession.getPreSettingDao();
    }

    @Override
    public long insertOrReplace(PresettingEntity presetting) {
        return dao.insertOrReplace(presetting);
    }

    @Override
    public void deleteByKey(long key) {
        dao.deleteByKey(key);
    }

    @Override
    public PresettingEntity queryByProjectId(long projectId) {
        // Filters rows on ProjectId; when several match, the first in the returned list wins, and
        // no match gives null.
        List<PresettingEntity> list = dao.queryBuilder().where(PreSettingDBObjectDao.Properties.ProjectId.eq(projectId))
                .build().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }
}
