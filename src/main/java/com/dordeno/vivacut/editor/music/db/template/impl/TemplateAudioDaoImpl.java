/*
 * Implements the template audio store on top of a session-supplied generated DAO. Writes go
 * straight to the DAO, and reads build a query. Every list query sorts by the Order property in
 * ascending order.
 */
package com.dordeno.vivacut.editor.music.db.template.impl;

import com.dordeno.vivacut.editor.db.DBTemplateAudioInfoDao;
import com.dordeno.vivacut.editor.db.EditorDaoSession;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;
import com.dordeno.vivacut.editor.music.db.template.TemplateAudioDao;

import java.util.List;

public class TemplateAudioDaoImpl implements TemplateAudioDao {

    private DBTemplateAudioInfoDao dao;

    /**
     * A null session returns early and leaves dao unset, so a non-null session is required before
     * any other method is used.
     */
    public TemplateAudioDaoImpl(EditorDaoSession daoSession) {
        if (null == daoSession) {
            return;
        }
        dao = daoSession.getAudioInfoDao();
    }

    @Override
    public void save(DBTemplateAudioInfo audioInfo) {
        // Insert-or-replace means saving a record whose key already exists overwrites that row
        // instead of failing.
        dao.insertOrReplace(audioInfo);
    }

    @Override
    public void insertOrReplaceInTx(Iterable<DBTemplateAudioInfo> entities) {
        dao.insertOrReplaceInTx(entities);
    }

    @Override
    public void deleteByKey(String key) {
        dao.deleteByKey(key);
    }

    @Override
    public void deleteByKeyInTx(Iterable<String> keys) {
        dao.deleteByKeyInTx(keys);
    }

    @Override
    public List<DBTemplateAudioInfo> searchByName(String name) {
        // Wrapping the name in % wildcards gives a substring match, so "rain" matches "Summer
        // rain". Only records whose IsAddToLocal equals 1 are returned.
        return dao.queryBuilder().where(DBTemplateAudioInfoDao.Properties.Name.like("%" + name + "%"), DBTemplateAudioInfoDao.Properties.IsAddToLocal.eq(1)).orderAsc(DBTemplateAudioInfoDao.Properties.Order).build().list();
    }

    @Override
    public DBTemplateAudioInfo findByFilePath(String filePath) {
        // The query has no ordering, so when several rows share the path, the one returned first
        // is not fixed here.
        List<DBTemplateAudioInfo> list = dao.queryBuilder().where(DBTemplateAudioInfoDao.Properties.MusicFilePath.eq(filePath)).build().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        } else {
            // No matching row gives null rather than an empty result.
            return null;
        }
    }

    @Override
    public List<DBTemplateAudioInfo> loadAll() {
        return dao.queryBuilder().orderAsc(DBTemplateAudioInfoDao.Properties.Order).build().list();
    }

    @Override
    public List<DBTemplateAudioInfo> listByType(int type) {
        return dao.queryBuilder().where(DBTemplateAudioInfoDao.Properties.MusicType.eq(type)).orderAsc(DBTemplateAudioInfoDao.Properties.Order).build().list();
    }

    @Override
    public List<DBTemplateAudioInfo> listByTypeAndLocal(int type, int local) {
        // Chained where calls are combined with AND, so both conditions must hold.
        return dao.queryBuilder().where(DBTemplateAudioInfoDao.Properties.MusicType.eq(type)).where(DBTemplateAudioInfoDao.Properties.IsAddToLocal.eq(local)).orderAsc(DBTemplateAudioInfoDao.Properties.Order).build().list();
    }

    @Override
    public List<DBTemplateAudioInfo> listByLocal(int local) {
        return dao.queryBuilder().where(DBTemplateAudioInfoDao.Properties.IsAddToLocal.eq(local)).orderAsc(DBTemplateAudioInfoDao.Properties.Order).build().list();
    }

}
