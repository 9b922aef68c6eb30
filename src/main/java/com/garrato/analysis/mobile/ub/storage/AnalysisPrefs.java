/*
 * Persists the first-launch flag and user identity in a named preferences store through a lazily
 * created singleton. init must run first; until then the getters return false, 0 or null and
 * saveIdentity does nothing.
 */
package com.garrato.analysis.mobile.ub.storage;

import android.content.Context;

import com.elnerex.mobile.component.sharedpref.SharedPrefFactory;
import com.elnerex.mobile.component.sharedpref.SharedPrefs;

public class AnalysisPrefs {
    static final String SP_NAME = "KakaAnalysisSP";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_AUID = "auid";
    private static final String KEY_DUID = "duid";
    private static AnalysisPrefs sInstance;
    private SharedPrefs prefs;

    /**
     * Created under the class lock on first use, then returned without locking.
     */
    public static AnalysisPrefs getInstance() {
        if (sInstance == null) {
            synchronized (AnalysisPrefs.class) {
                if (sInstance == null) {
                    sInstance = new AnalysisPrefs();
                }
            }
        }
        return sInstance;
    }

    private AnalysisPrefs() {
    }

    public void init(Context context) {
        this.prefs = SharedPrefFactory.newInstance(context, SP_NAME);
    }

    /**
     * 返回是否时第一次安装启动
     */
    public boolean checkFirstLaunch() {
        // True only on the call that first writes the key; later calls see the key and return
        // false, checking its presence rather than its value.
        if (prefs == null) return false;
        if (prefs.contains(KEY_FIRST_LAUNCH)) {
            return false;
        } else {
            prefs.setBoolean(KEY_FIRST_LAUNCH, true);
            return true;
        }
    }

    public void saveIdentity(long duid, String auid) {
        if (prefs == null) return;
        prefs.setLong(KEY_DUID, duid);
        prefs.setString(KEY_AUID, auid);
    }

    public long getDuid() {
        if (prefs == null) return 0;
        return prefs.getLong(KEY_DUID, 0);
    }

    public String getAuid() {
        if (prefs == null) return null;
        return prefs.getString(KEY_AUID, null);
    }
}
