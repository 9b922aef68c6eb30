/*
 * Public access to the log table, adding null and empty guards and timing logs around the BaseDao
 * operations.
 */
package com.garrato.analysis.mobile.ub.db.dao;

import android.database.sqlite.SQLiteDatabase;

import com.garrato.analysis.mobile.ub.db.KakaLogEntity;
import com.garrato.analysis.mobile.ub.util.KakaLog;

import java.util.List;

public class LogDao extends BaseDao {

    public LogDao(SQLiteDatabase db) {
        super(db);
    }

    public void insertAll(List<KakaLogEntity> list) {
        // Null or empty lists return before any transaction is opened.
        if (list == null || list.size() == 0) {
            return;
        }
        long start = System.currentTimeMillis();
        insertOrReplaceInTx(list);
        long end = System.currentTimeMillis();
        KakaLog.debug("KakaLogDao", "insertOrReplaceInTx list.size=" + list.size() + ",cost=" + (end - start) + "ms");
    }

    public void deleteAll(List<KakaLogEntity> list) {
        // Same guard, so an empty upload list never opens a delete transaction.
        if (list == null || list.size() == 0) {
            return;
        }
        long start = System.currentTimeMillis();
        deleteInTx(list);
        long end = System.currentTimeMillis();
        KakaLog.debug("KakaLogDao", "deleteInTx list.size=" + list.size() + ",cost=" + (end - start) + "ms");
    }

    public long deleteOverflow(int limit, long timeout) {
        long start = System.currentTimeMillis();
        // timeout is a maximum age in ms. Age pruning runs first, so the count cap then applies
        // only to rows young enough to stay. For example, with timeout 259,200,000, rows created
        // before now minus three days go first, then all but the newest limit rows; the method
        // returns the sum of both deletions.
        long countOver3Days = deleteBefore(start - timeout);
        long countOverLimit = deleteOverLimit(limit);
        long end = System.currentTimeMillis();
        KakaLog.debug("KakaLogDao", "deleteOverFlow countOver3Days=" + countOver3Days + ",countOverLimit=" + countOverLimit + ",cost=" + (end - start) + "ms");
        return countOver3Days + countOverLimit;
    }

    public List<KakaLogEntity> queryAll(Order order, int limit) {
        long start = System.currentTimeMillis();
        // Returns at most limit rows sorted by create_time, or an empty list on a query error.
        List<KakaLogEntity> list = queryLogs(order, limit);
        long end = System.currentTimeMillis();
        KakaLog.debug("KakaLogDao", "queryAll list.size=" + list.size() + ",cost=" + (end - start) + "ms");
        return list;
    }

}
