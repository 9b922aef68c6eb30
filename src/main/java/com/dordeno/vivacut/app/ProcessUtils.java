/*
 * Classifies the current process as main, gallery or other by comparing its name with the package
 * name, and keeps the answer in static flags that the is… queries read. init must run first; until
 * then every query returns false. The name itself is found once through ActivityManager by
 * matching this process's pid, then cached for later calls.
 */
package com.dordeno.vivacut.app;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class ProcessUtils {
    /**
     * Set only after a successful lookup, so a failed lookup is tried again on the next call.
     */
    private static String cachedProcessName;
    private static boolean galleryProcess;
    private static boolean mainProcess;

    public static void init(Context context) {
        String processName = getProcessName(context);
        String pkgName = context.getPackageName();
        // An unknown name, null or empty, counts as the main process; for example package "a.b"
        // with name "a.b" is main and "a.b:gallery" is gallery.
        if (TextUtils.equals(pkgName, processName) || TextUtils.isEmpty(processName)) {
            mainProcess = true;
        } else if (TextUtils.equals(pkgName + ":gallery", processName)) {
            galleryProcess = true;
        } else {
            // Any other process name clears both flags.
            mainProcess = false;
            galleryProcess = false;
        }
    }

    /**
     * @return true表示主进程
     */
    public static boolean isMainProcess() {
        return mainProcess;
    }

    /**
     * @return true表示gallery进程
     */
    public static boolean isGalleryProcess() {
        return galleryProcess;
    }

    /**
     * @return true表示主进程或者gallery进程
     */
    public static boolean isMainOrGalleryProcess() {
        return mainProcess || galleryProcess;
    }

    /**
     * @param context 当前进程上下文
     * @return 当前进程的名字
     */
    public static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        if (cachedProcessName != null) {
            return cachedProcessName;
        }
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (mActivityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processesInfo = mActivityManager.getRunningAppProcesses();
        if (processesInfo == null || processesInfo.size() <= 0) {
            return null;
        }
        // Only the entry whose pid equals this process's pid counts; no match returns null and
        // leaves the cache empty.
        for (ActivityManager.RunningAppProcessInfo appProcess : processesInfo) {
            if (appProcess.pid == pid) {
                cachedProcessName = appProcess.processName;
                return cachedProcessName;
            }
        }
        return null;
    }
}
