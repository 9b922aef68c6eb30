/*
 * Stores lock rows per template in the database. It also keeps a static map from the decoded
 * numeric template code to a LockRecord, shared by every instance. Saving turns each response
 * entry into a row, writes them all in one transaction and reloads the map. Lock checks read the
 * map and fall back to a query on the template code column. A template counts as locked when its
 * lock code is 16004, and a group when its code is 180000.
 */
package com.dordeno.mobile.platform.template.db.a;

import android.text.TextUtils;

import com.dordeno.mobile.component.utils.NumberUtils;
import com.dordeno.mobile.platform.template.TemplateJsonUtils;
import com.dordeno.mobile.platform.template.api.model.SpecificTemplateGroupResponse;
import com.dordeno.mobile.platform.template.db.entity.TemplateLockInfo;
import com.dordeno.mobile.platform.template.entity.LockRecord;
import com.dordeno.mobile.templatex.db.TemplateDaoSession;
import com.dordeno.mobile.templatex.db.TemplateLockInfoDao;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class TemplateLockStoreImpl implements TemplateLockStore {
    /**
     * Static, so it is shared across instances and outlives any one store. Entries are only put or
     * replaced, never removed.
     */
    private static final ConcurrentHashMap<Long, LockRecord> lockCache = new ConcurrentHashMap<>();
    private TemplateLockInfoDao lockInfoDao;

    public TemplateLockStoreImpl(TemplateDaoSession session) {
        this.lockInfoDao = session.getTemplateLockInfoDao();
        // Fills the shared map from every stored row.
        loadLockCache();
    }

    @Override
    public boolean saveLocks(SpecificTemplateGroupResponse response) {
        // A null response, or one with null or empty data, returns false without touching storage.
        if (response == null || response.data == null || response.data.isEmpty()) {
            return false;
        }

        List<SpecificTemplateGroupResponse.Data> list = response.data;
        List<TemplateLockInfo> lockInfoList = new ArrayList<>();
        for (SpecificTemplateGroupResponse.Data data : list) {
            TemplateLockInfo lockInfo = new TemplateLockInfo();
            lockInfo.setTemplateCode(data.templateCode);
            lockInfo.setGroupCode(data.groupCode);
            lockInfo.setModel(data.model);
            // Stored as text; getLockCode later turns it into an int with NumberUtils.parseInt.
            lockInfo.setLockCode(TemplateJsonUtils.parseTemplateCode(data.eventFromTemplateInfo));
            // The group code is resolved like a template code, against the map and the template
            // code column, before this batch is written. Without a group code the field stays 0.
            if (!TextUtils.isEmpty(data.groupCode)) {
                lockInfo.setGroupLockCode(getLockCode(data.groupCode));
            }
            lockInfoList.add(lockInfo);
        }

        lockInfoDao.insertOrReplaceInTx(lockInfoList);
        // Reloading after the write puts or replaces map entries for every stored row, including
        // the ones just saved.
        loadLockCache();
        return true;
    }

    @Override
    public boolean isTemplateLocked(String shareCode) {
        // A code found neither in the map nor in the table gives -1, so it reads as not locked.
        return getLockCode(shareCode) == 16004;
    }

    @Override
    public boolean isGroupLocked(String groupCode) {
        return getLockCode(groupCode) == 180000;
    }

    @Override
    public boolean isEmpty() {
        List<TemplateLockInfo> list;
        // Checks the table, not the map, by loading every row.
        list = lockInfoDao.queryBuilder()
                .build()
                .list();
        return list == null || list.isEmpty() ? true : false;
    }

    private int getLockCode(String code) {
        // The map is keyed by the decoded long. On a miss, the raw string is queried in the
        // database, and that result is not added to the map.
        LockRecord lockRecord = lockCache.get(NumberUtils.decodeLong(code));
        if (lockRecord == null) {
            return queryLockCode(code);
        }

        return lockRecord.lockCode;
    }

    private void loadLockCache() {
        List<TemplateLockInfo> list = lockInfoDao.queryBuilder()
                .list();
        for (TemplateLockInfo lockInfo : list) {
            // Template code, lock code and group code are converted to numbers here; model is kept
            // as it is.
            long id = NumberUtils.decodeLong(lockInfo.getTemplateCode());
            LockRecord lockRecord = new LockRecord(id,
                    NumberUtils.parseInt(lockInfo.getLockCode()),
                    NumberUtils.decodeLong(lockInfo.getGroupCode()),
                    lockInfo.getModel());
            lockCache.put(id, lockRecord);
        }
    }

    private int queryLockCode(String code) {
        List<TemplateLockInfo> lockInfoList = lockInfoDao.queryBuilder()
                .where(TemplateLockInfoDao.Properties.TemplateCode.eq(code))
                .build().list();
        // Only the first matching row is used, and no match yields -1.
        if (lockInfoList != null && lockInfoList.size() > 0) {
            return NumberUtils.parseInt(lockInfoList.get(0).getLockCode());
        }
        return -1;
    }
}
