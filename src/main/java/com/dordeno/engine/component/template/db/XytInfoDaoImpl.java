/*
 * Keeps XytInfo rows in a database and mirrors them in two concurrent maps, one keyed by ttid and
 * one by file path. The constructor loads all rows, drops those whose non-local file is missing or
 * whose path repeats, and deletes the dropped rows. Write methods change the maps and then the
 * database, and queries read only the maps.
 */
package com.dordeno.engine.component.template.db;

import android.util.Log;

import com.dordeno.engine.component.template.database.XytInfoDao;
import com.dordeno.engine.component.template.model.FromType;
import com.dordeno.engine.component.template.model.XytInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class XytInfoDaoImpl implements IXytInfoDao {
    public final static String SUB_TAG = "--->XytDB-->";

    private XytInfoDao mXytInfoDao;
    /**
     * Path-keyed cache that holds at most one record per file path; insertOrReplaceInTx checks it
     * to decide whether an item reaches the database.
     */
    private ConcurrentHashMap<String, XytInfo> mXytCacheMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Long, XytInfo> mQueryMap = new ConcurrentHashMap<>();

    public XytInfoDaoImpl() {
        long a = System.currentTimeMillis();
        mXytInfoDao = new XytInfoDao();

        List<XytInfo> localDbList = mXytInfoDao.getAllItem();
        List<XytInfo> deleteList = new ArrayList<>();
        for (XytInfo xytInfo : localDbList) {
            // Rows from the Local source skip the file check, so they are kept even when
            // getFilePath names no existing file.
            if (xytInfo.fromType != FromType.Local.value() && !new File(xytInfo.getFilePath()).exists()) {
                deleteList.add(xytInfo);
                continue;
            }
            // The ttid entry is written only for a kept row. A later row with the same ttid
            // replaces the earlier one in this map.
            // The first row seen for a path is kept, and every later row with that path is queued
            // for deletion.
            if (!mXytCacheMap.containsKey(xytInfo.filePath)) {
                mQueryMap.put(xytInfo.ttidLong, xytInfo);
                mXytCacheMap.put(xytInfo.filePath, xytInfo);
            } else {
                deleteList.add(xytInfo);
            }
        }
        // Rows queued during the loop are removed in one call after the loop ends, which leaves
        // the database with the rows the path map holds.
        mXytInfoDao.removeItems(deleteList);
        long b = System.currentTimeMillis();
        Log.i(SUB_TAG, "CacheMap=" + mXytCacheMap.size() + ",QueryMap=" + mQueryMap.size() + ",deleteList=" + deleteList.size() + ",cost=" + (b - a) + "ms");
    }

    @Override
    public void insertOrReplaceInTx(List<XytInfo> xytList) {
        if (xytList == null || xytList.size() == 0) {
            return;
        }
        long a = System.currentTimeMillis();
        List<XytInfo> insertList = new ArrayList<>();
        for (XytInfo xytInfo : xytList) {
            // Written even when the path is already cached. For example, items with path P and
            // ttids 1 and 2 both enter the ttid map, but only the first enters the path map and
            // the database.
            mQueryMap.put(xytInfo.ttidLong, xytInfo);
            if (!mXytCacheMap.containsKey(xytInfo.filePath)) {
                mXytCacheMap.put(xytInfo.filePath, xytInfo);
                insertList.add(xytInfo);
            }
        }
        mXytInfoDao.addItems(insertList);
        long b = System.currentTimeMillis();
        Log.i(SUB_TAG, "insert xytList.size=" + xytList.size() + ",insert.size=" + insertList.size() + ",cost=" + (b - a) + "ms");
    }

    @Override
    public void updateXytInfoList(List<XytInfo> xytInfoList) {
        if (xytInfoList == null || xytInfoList.size() == 0) {
            return;
        }
        long a = System.currentTimeMillis();
        List<XytInfo> updateList = new ArrayList<>();
        for (XytInfo xytInfo : xytInfoList) {
            mQueryMap.put(xytInfo.ttidLong, xytInfo);
            // Unlike insert, both maps are overwritten without a check, so an update also adds
            // records the caches did not hold before.
            mXytCacheMap.put(xytInfo.filePath, xytInfo);
            updateList.add(xytInfo);
        }

        mXytInfoDao.updateMultipleItems(updateList);
        long b = System.currentTimeMillis();
        Log.i(SUB_TAG, "update xytList.size=" + xytInfoList.size() + ",insert.size=" + updateList.size() + ",cost=" + (b - a) + "ms");
    }

    @Override
    public void deleteXytInfoList(List<XytInfo> xytInfoList) {
        if (xytInfoList == null || xytInfoList.size() == 0) {
            return;
        }
        for (XytInfo xytInfo : xytInfoList) {
            // Entries are removed by each item's own ttid and path, so whatever those keys map to
            // is removed, even a record other than the given item.
            mQueryMap.remove(xytInfo.ttidLong);
            mXytCacheMap.remove(xytInfo.filePath);
        }
        mXytInfoDao.removeItems(xytInfoList);
    }

    @Override
    public void deleteXytInfo(XytInfo xytInfo) {
        if (xytInfo == null) {
            return;
        }
        mQueryMap.remove(xytInfo.ttidLong);
        mXytCacheMap.remove(xytInfo.filePath);
        // The database delete matches the TtidLong column against the ttid as a string; it does
        // not use the path that cleared the path map.
        mXytInfoDao.removeItemsByField(XytInfoDao.TtidLong.columnName, String.valueOf(xytInfo.ttidLong));
    }

    @Override
    public XytInfo queryByTtid(long ttidLong) {
        return mQueryMap.get(ttidLong);
    }

    @Override
    public XytInfo queryByPath(String filePath) {
        return mXytCacheMap.get(filePath);
    }

    @Override
    public HashMap<Long, XytInfo> queryAllTtidOnly() {
        // Returns a shallow copy. Callers can change the returned map without touching the cache,
        // but the XytInfo objects are shared.
        return new HashMap(mQueryMap);
    }

    @Override
    public HashMap<Long, XytInfo> queryAllWithOutDft() {
        HashMap<Long, XytInfo> maps = new HashMap<>();
        // The key set of a ConcurrentHashMap can be iterated while other threads write. Each get
        // is read once per key, and the null check covers an entry removed in the meantime.
        Set<Long> keySet = mQueryMap.keySet();
        try {
            for (Long ttidLong : keySet) {
                XytInfo xytInfo = mQueryMap.get(ttidLong);
                if (xytInfo != null && !xytInfo.isTemplateDefault()) {
                    maps.put(ttidLong, xytInfo);
                }
            }
        } catch (Throwable e) {
            // Any Throwable during the walk is printed and not rethrown, and the entries gathered
            // so far are returned.
            e.printStackTrace();
        }
        return maps;
    }

    @Override
    public HashMap<String, XytInfo> queryAllPathOnly() {
        return new HashMap(mXytCacheMap);
    }
}
