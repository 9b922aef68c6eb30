/*
 * Keeps template info rows in the database and mirrors them in an in-memory map keyed by template
 * code, filled in full when the store is built. Saves write the database first and then the map.
 * Deletes query rows by group or model, drop their keys from the map, then delete the rows in one
 * transaction. A single-code lookup reads the map and falls back to a query, while group and model
 * lookups always query the database.
 */
package com.dordeno.mobile.platform.template.db.a;

import com.dordeno.mobile.platform.template.api.TemplateGroupType;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.templatex.db.QETemplateInfoDao;
import com.dordeno.mobile.templatex.db.TemplateDaoSession;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TemplateInfoStoreImpl implements TemplateInfoStore {

    /**
     * 数据缓存
     */
    private final ConcurrentHashMap<String, QETemplateInfo> templateCache;
    private QETemplateInfoDao templateInfoDao;

    public TemplateInfoStoreImpl(TemplateDaoSession templateDaoSession) {
        templateInfoDao = templateDaoSession.getTemplateInfoDao();
        // The constructor runs a full table query. getAllTemplateInfos never returns null, so
        // sizing the map cannot fail on a null list.
        List<QETemplateInfo> list = getAllTemplateInfos();
        templateCache = new ConcurrentHashMap<>(list.size());
        for (QETemplateInfo info : list) {
            // A later row with the same template code replaces an earlier one in the map.
            templateCache.put(info.templateCode, info);
        }
    }

    @Override
    public boolean saveTemplateInfos(List<QETemplateInfo> list) {
        // The cache is filled after the database write, so a failed write leaves it as it was.
        try {
            // Any exception from the write or from the cache loop becomes a false result instead
            // of propagating.
            templateInfoDao.insertOrReplaceInTx(list);
            for (QETemplateInfo info : list) {
                templateCache.put(info.templateCode, info);
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    @Override
    public QETemplateInfo getTemplateInfo(String templateCode) {
        if (templateCode == null) {
            return null;
        }
        QETemplateInfo info = templateCache.get(templateCode);
        if (info != null) {
            return info;
        }
        // A database hit is returned without being put into the map, so each later lookup of that
        // code queries again. With several matching rows, only the first is used.
        List<QETemplateInfo> list;
        list = templateInfoDao.queryBuilder()
                .where(QETemplateInfoDao.Properties.TemplateCode.eq(templateCode))
                .build().list();
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    @Override
    public List<QETemplateInfo> getTemplateInfosByGroup(String groupCode) {
        List<QETemplateInfo> list;
        list = templateInfoDao.queryBuilder()
                .where(QETemplateInfoDao.Properties.GroupCode.eq(groupCode))
                .build()
                .list();
        // An empty or null result becomes a new empty list, so callers can iterate without a null
        // check.
        if (list != null && list.size() > 0) {
            return list;
        } else {
            return new ArrayList<QETemplateInfo>();
        }
    }

    @Override
    public List<QETemplateInfo> getTemplateInfosByModel(String model) {
        List<QETemplateInfo> list;
        list = templateInfoDao.queryBuilder()
                .where(QETemplateInfoDao.Properties.Model.eq(model))
                .build()
                .list();
        if (list != null && list.size() > 0) {
            return list;
        } else {
            return new ArrayList<QETemplateInfo>();
        }
    }

    /**
     * Unfiltered query over the whole table; the constructor uses it to fill the cache.
     */
    public List<QETemplateInfo> getAllTemplateInfos() {
        List<QETemplateInfo> list;
        list = templateInfoDao.queryBuilder()
                .list();
        if (list != null && list.size() > 0) {
            return list;
        } else {
            return new ArrayList<QETemplateInfo>();
        }
    }

    @Override
    public void deleteByGroup(String templateGroupCode) {
        // Rows come from the database, not the map, so cache keys are removed only for rows that
        // are stored.
        List<QETemplateInfo> list = getTemplateInfosByGroup(templateGroupCode);

        for (QETemplateInfo info : list) {
            templateCache.remove(info.templateCode);
        }
        // Cache keys are dropped first; getTemplateInfo falls back to the database for any code
        // missing from the map.
        templateInfoDao.deleteInTx(list);
    }

    @Override
    public void deleteByMode(TemplateGroupType type) {
        // The type must not be null, because its value is read before the query.
        List<QETemplateInfo> list = getTemplateInfosByModel(type.getValue());

        for (QETemplateInfo info : list) {
            templateCache.remove(info.templateCode);
        }

        templateInfoDao.deleteInTx(list);
    }

}
