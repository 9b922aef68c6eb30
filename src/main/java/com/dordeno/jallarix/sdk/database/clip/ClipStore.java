/*
 * Reads a clip's URL by its primary key and deletes clips by key from the clip DAO.
 */
package com.dordeno.jallarix.sdk.database.clip;

import com.dordeno.mobile.engine.db.DBClipDao;
import com.dordeno.mobile.engine.db.DBDaoSession;
import com.dordeno.jallarix.sdk.database.model.DBClip;

import java.util.List;

public class ClipStore {

    private DBClipDao clipDao;

    public ClipStore(DBDaoSession daoSession) {
        clipDao = daoSession.getClipDao();
    }

    /**
     * Takes the first row matching the id and returns null when no clip has that id.
     */
    public String getClipUrl(long clipId) {
        DBClip dbClip = null;
        List<DBClip> dbClips = clipDao.queryBuilder().where(DBClipDao.Properties._id.eq(clipId)).build().list();
        if (dbClips != null && dbClips.size() > 0) {
            dbClip = dbClips.get(0);
        }
        return dbClip != null ? dbClip.url : null;
    }

    public void deleteClip(long clipId) {
        clipDao.deleteByKey(clipId);
    }

}
