/*
 * Implements the template store on the generated greenDAO dao taken from the session, with every
 * method synchronized on this object so lookups and the read-then-write in insertAll do not
 * interleave. insertAll keeps one row per template id by looking each template up by ttid and
 * copying the stored row's key onto it before an insert-or-replace. deleteAll deletes by primary
 * key, so only templates that carry an id are removed.
 */
package com.dordeno.mobile.component.template.dao.impl;

import com.dordeno.mobile.component.template.dao.XytInfoDao;
import com.dordeno.mobile.component.template.model.DaoSession;
import com.dordeno.mobile.component.template.model.XytInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * {@link XytInfoDao} on the greenDAO table xyt_info_v2. One row per template id: inserting a template
 * whose id is stored replaces that row.
 */
public class GreenDaoXytInfoDao implements XytInfoDao {

    /**
     * Fully qualified because the interface this class implements has the same simple name as the
     * generated dao.
     */
    private final com.dordeno.mobile.component.template.model.XytInfoDao dao;

    public GreenDaoXytInfoDao(DaoSession session) {
        this.dao = session.getXytInfoDao();
    }

    @Override
    public synchronized XytInfo queryByTtid(long ttid) {
        // limit(1) returns the first match only; if duplicate ttids existed, the other rows would
        // be ignored.
        List<XytInfo> list = dao.queryBuilder()
                .where(com.dordeno.mobile.component.template.model.XytInfoDao.Properties.TtidLong.eq(ttid))
                .limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public synchronized XytInfo queryByPath(String path) {
        if (path == null) {
            return null;
        }
        List<XytInfo> list = dao.queryBuilder()
                .where(com.dordeno.mobile.component.template.model.XytInfoDao.Properties.FilePath.eq(path))
                .limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public synchronized HashMap<Long, XytInfo> queryAll() {
        HashMap<Long, XytInfo> all = new HashMap<>();
        for (XytInfo info : dao.loadAll()) {
            // Keyed by ttid, so if two rows shared a ttid, only the one loaded later would stay in
            // the map.
            all.put(info.ttidLong, info);
        }
        return all;
    }

    @Override
    public synchronized void insertAll(List<XytInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        List<XytInfo> rows = new ArrayList<>(infos.size());
        for (XytInfo info : infos) {
            // Calling the synchronized queryByTtid from here works because the monitor is
            // reentrant for the thread already holding it.
            XytInfo stored = queryByTtid(info.ttidLong);
            // Copying the stored key makes insertOrReplace overwrite that row, while a null id
            // lets the database assign a new key; the caller's XytInfo objects are changed in
            // place.
            info.id = stored == null ? null : stored.id;
            rows.add(info);
        }
        // The whole list is written in one transaction.
        dao.insertOrReplaceInTx(rows);
    }

    @Override
    public synchronized void deleteAll(List<XytInfo> infos) {
        if (infos == null || infos.isEmpty()) {
            return;
        }
        List<XytInfo> rows = new ArrayList<>(infos.size());
        for (XytInfo info : infos) {
            // A template with a null primary key, such as one built with the empty constructor,
            // has no row to delete by key and is left out.
            if (info.id != null) {
                rows.add(info);
            }
        }
        dao.deleteInTx(rows);
    }
}
