/*
 * Keeps the link table between projects and clips in one DAO. Rows are added one at a time, and
 * they are removed by project, by clip or by the pair, with -1 meaning the id is not given. Rows
 * whose project id is Integer.MAX_VALUE can later be moved to a real project.
 */
package com.dordeno.jallarix.sdk.database.clip;

import com.dordeno.mobile.engine.db.DBClipRefDao;
import com.dordeno.mobile.engine.db.DBDaoSession;
import com.dordeno.jallarix.sdk.database.model.DBClipRef;

import java.util.ArrayList;
import java.util.List;

public class ClipRefStore {

    private DBClipRefDao clipRefDao;

    public ClipRefStore(DBDaoSession daoSession) {
        clipRefDao = daoSession.getClipRefDao();
    }

    /**
     * Counts link rows for the clip across all projects, narrowed from long to int.
     */
    public int countClipRefs(long clipId) {
        return (int) clipRefDao.queryBuilder().where(DBClipRefDao.Properties.Clip_id.eq(clipId)).count();
    }

    /**
     * Removes duplicates with a linear contains check and keeps first-seen order, so clips [5, 7,
     * 5] give [5, 7]; an empty or null result gives an empty list.
     */
    public ArrayList<Long> queryClipIds(long projectId) {
        ArrayList<Long> clipIdList = new ArrayList<>();
        List<DBClipRef> dbClipRefList = clipRefDao.queryBuilder().where(DBClipRefDao.Properties.Prj_id.eq(projectId)).build().list();
        if (dbClipRefList == null) {
            return clipIdList;
        }
        for (DBClipRef dbClipRef : dbClipRefList) {
            if (!clipIdList.contains(dbClipRef.clip_id)) clipIdList.add(dbClipRef.clip_id);
        }
        return clipIdList;
    }

    /**
     * Adding never checks for an existing row, so calling it twice inserts two identical links.
     */
    public void setClipRef(long projectId, long clipId, boolean isAdd) {
        if (isAdd) {
            DBClipRef dbClipRef = new DBClipRef();
            dbClipRef.prj_id = projectId;
            dbClipRef.clip_id = clipId;
            clipRefDao.insert(dbClipRef);
        } else {
            // With both ids, only the first matching row is deleted, so one of two duplicate links
            // survives a single call.
            if (projectId != -1 && clipId != -1) {
                List<DBClipRef> dbClipRefList = clipRefDao.queryBuilder()
                        .where(DBClipRefDao.Properties.Prj_id.eq(projectId),
                                DBClipRefDao.Properties.Clip_id.eq(clipId))
                        .list();
                if (dbClipRefList != null && dbClipRefList.size() > 0) {
                    clipRefDao.delete(dbClipRefList.get(0));
                }
            } else if (projectId != -1) {
                // Bulk-deletes every row for the project without detaching entities already loaded
                // in the session. If both ids are -1, none of the branches run and nothing is
                // deleted.
                clipRefDao.queryBuilder().where(DBClipRefDao.Properties.Prj_id.eq(projectId)).buildDelete().executeDeleteWithoutDetachingEntities();
            } else if (clipId != -1) {
                clipRefDao.queryBuilder().where(DBClipRefDao.Properties.Clip_id.eq(clipId)).buildDelete().executeDeleteWithoutDetachingEntities();
            }
        }
    }

    /**
     * Moves every row stored with project id Integer.MAX_VALUE to projectId and writes them back
     * in one transaction.
     */
    public void reassignRefs(long projectId) {
        List<DBClipRef> dbClipRefList = clipRefDao.queryBuilder().where(DBClipRefDao.Properties.Prj_id.eq(Integer.MAX_VALUE)).build().list();
        if (dbClipRefList != null) {
            for (DBClipRef dbClipRef : dbClipRefList) {
                dbClipRef.prj_id = projectId;
            }
            clipRefDao.updateInTx(dbClipRefList);
        }
    }


}
