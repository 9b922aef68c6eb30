/*
 * Gives one shared template table accessor, lookups on it by file path or by ttid, and conversion
 * of ttids between long and hex text. init stores the application context before building the
 * accessor, and getDao keeps that one accessor from then on. scanRootDir hands its scan to the
 * single worker of _SdkManager, so scans and batch installs run one at a time in the order they
 * were submitted.
 */
package com.dordeno.engine.component.template;

import android.content.Context;

import com.dordeno.engine.component.template.database.XytManagerDBHelper;
import com.dordeno.engine.component.template.db.IXytInfoDao;
import com.dordeno.engine.component.template.db.XytInfoDaoImpl;
import com.dordeno.engine.component.template.model.FromType;
import com.dordeno.engine.component.template.model.XytInfo;
import com.dordeno.engine.component.template.task.ScanRootDirRunnable;

import java.util.HashMap;
import java.util.Locale;

/**
 * The installed templates: the database of qv_xyt.db and lookups by path and id.
 */
public class XytManager {
    private static volatile IXytInfoDao dao;

    private XytManager() {
    }

    /**
     * Opens the template database; the first call loads its rows.
     */
    public static void init(Context context) {
        XytManagerDBHelper.setAppContext(context);
        getDao();
    }

    /**
     * Double-checked locking: the volatile field lets callers that find it set skip the lock, and
     * the second check under the lock stops two threads from each building an accessor.
     */
    static IXytInfoDao getDao() {
        if (dao == null) {
            synchronized (XytManager.class) {
                if (dao == null) {
                    dao = new XytInfoDaoImpl();
                }
            }
        }
        return dao;
    }

    /**
     * Installs every template found under the folder (a background scan).
     */
    public static void scanRootDir(String rootDir, FromType fromType, XytInstallListener listener) {
        _SdkManager.execute(new ScanRootDirRunnable(rootDir, fromType, listener));
    }

    public static XytInfo getXytInfo(String path) {
        return getDao().queryByPath(path);
    }

    public static XytInfo getXytInfo(long ttid) {
        return getDao().queryByTtid(ttid);
    }

    public static HashMap<Long, XytInfo> getAllXytInfo() {
        return getDao().queryAllTtidOnly();
    }

    /**
     * 0x4B00000000080002 for 0x4B00000000080002L.
     */
    public static String ttidLongToHex(long ttid) {
        // %016X pads to sixteen upper-case digits and prints a negative long as its
        // two's-complement bits, e.g. 255 gives "0x00000000000000FF" and -1 gives
        // "0xFFFFFFFFFFFFFFFF".
        return "0x" + String.format(Locale.US, "%016X", ttid);
    }

    public static long ttidHexStrToLong(String hex) {
        if (hex == null) {
            return 0;
        }
        String value = hex.trim();
        if (value.startsWith("0x") || value.startsWith("0X")) {
            value = value.substring(2);
        }
        try {
            // Unsigned parsing accepts all sixteen digits, so "0xFFFFFFFFFFFFFFFF" comes back as
            // -1 and the round trip with ttidLongToHex holds; null or unparsable text gives 0, the
            // same as a ttid of 0.
            return Long.parseUnsignedLong(value, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
