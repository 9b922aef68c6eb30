/*
 * Process-wide holder of the database helper and its LogDao; init must run before getLogDao, which
 * returns null until then.
 */
package com.garrato.analysis.mobile.ub.db;

import android.content.Context;

import com.garrato.analysis.mobile.ub.db.dao.LogDao;

public class DatabaseManager {

    private static DatabaseManager instance;

    private DatabaseHelper helper;

    private LogDao logDao;

    private volatile boolean initialized;

    private DatabaseManager() {

    }

    public static DatabaseManager getInstance() {
        synchronized (DatabaseManager.class) {
            if (instance == null) {
                synchronized (DatabaseManager.class) {
                    if (instance == null) {
                        instance = new DatabaseManager();
                    }
                }
            }
            return instance;
        }
    }

    public void init(Context context) {
        // The volatile flag gives a lock-free fast path, and the second check under the lock makes
        // concurrent first calls open the database only once. getWritableDatabase opens or creates
        // the file right here and runs onCreate for a new file.
        if (initialized) {
            return;
        }
        synchronized (DatabaseManager.class) {
            if (initialized) {
                return;
            }
            helper = new DatabaseHelper(context);
            logDao = new LogDao(helper.getWritableDatabase());
            initialized = true;
        }
    }

    public LogDao getLogDao() {
        return logDao;
    }

}
