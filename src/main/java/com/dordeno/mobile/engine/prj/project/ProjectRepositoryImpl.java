/*
 * Implements the project repository on the QEDBProjectDao taken from the session once, at
 * construction. Each method is a single call or query on that DAO, with no caching in between.
 */
package com.dordeno.mobile.engine.prj.project;

import com.dordeno.mobile.engine.db.DBDaoSession;
import com.dordeno.mobile.engine.db.QEDBProjectDao;

import java.util.List;

public class ProjectRepositoryImpl implements ProjectRepository {
    private QEDBProjectDao projectDao;

    public ProjectRepositoryImpl(DBDaoSession dbDaoSession) {
        projectDao = dbDaoSession.getProjectDao();
    }

    @Override
    public long save(ProjectEntity project) {
        // The key returned by insertOrReplace is passed back unchanged.
        return projectDao.insertOrReplace(project);
    }

    @Override
    public void deleteById(long id) {
        projectDao.deleteByKey(id);
    }

    @Override
    public ProjectEntity findByUrl(String path) {
        // Several rows can share a URL; only the first row in the list is returned, and null means
        // no match.
        List<ProjectEntity> list = projectDao.queryBuilder().where(QEDBProjectDao.Properties.Url.eq(path)).build().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public List<ProjectEntity> findAll() {
        // Rows come back sorted on the Modify_time column, descending, so the highest value is
        // first.
        return projectDao.queryBuilder().orderDesc(QEDBProjectDao.Properties.Modify_time).build().list();
    }
}
