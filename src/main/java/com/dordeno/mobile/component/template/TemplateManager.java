/*
 * Records template files in a database-backed table and answers lookups over it. The class is a
 * lazily created singleton. init must run first to set the version store, the app version, the
 * database helper and the loader. Each install request becomes a task on one single-thread
 * executor, so tasks run one after another in submission order and never on the caller's thread.
 * Each task turns paths into XytInfo records through buildInfo, which asks the TemplateLoader,
 * then writes them through the DAO. The task posts a result code to its callback on the main
 * looper. Lookups and removals query the DAO directly on the caller's thread.
 */
package com.dordeno.mobile.component.template;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordeno.mobile.component.template.dao.XytInfoDao;
import com.dordeno.mobile.component.template.model.FromType;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.template.store.LocalVersionStore;
import com.dordeno.mobile.component.template.task.InstallThreadFactory;
import com.dordeno.mobile.component.template.task.PathInstallTask;
import com.dordeno.mobile.component.template.utils.XytUtils;
import com.dordeno.mobile.component.template.utils.ZipUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TemplateManager {
    /**
     * The flag is static, so it survives for the whole process along with the singleton.
     */
    private static boolean initialized;
    public static final String TAG = "f";
    private ExecutorService executor;
    private Handler mHandler;
    private static TemplateManager instance;
    /**
     * This is the app's version code, read at init. It is compared with the saved version to
     * decide whether Local templates must be rebuilt.
     */
    private long localVersion;
    private TemplateLoader templateLoader;
    private XytDbHelper xytDbHelper;
    private LocalVersionStore localStore;

    void init(Context context, TemplateLoader templateLoader) {
        // The start time is taken before the early return, but it is only logged on the first run.
        long t = System.currentTimeMillis();
        if (initialized) {
            return;
        }
        initialized = true;
        localStore = new LocalVersionStore(context);
        localVersion = XytUtils.getVersionCode(context);
        xytDbHelper = new XytDbHelper();
        xytDbHelper.init(context);
        this.templateLoader = templateLoader;
        log("_XytManager init cost = " + (System.currentTimeMillis() - t) + "ms");
    }

    private TemplateManager() {
        // One worker thread means install tasks never overlap and run in the order they were
        // queued.
        executor = Executors.newSingleThreadExecutor(new InstallThreadFactory());
        // Results are posted to the main looper, so callbacks run on the UI thread whoever queued
        // the install.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * The method is synchronized so that concurrent first calls cannot create two managers, each
     * with its own executor.
     */
    static synchronized TemplateManager getInstance() {
        if (instance == null) {
            instance = new TemplateManager();
        }
        return instance;
    }

    void installZip(String xytZip, FromType fromType, InstallCallback callback) {
        log("install xytZipPath=" + xytZip);
        executor.execute(new ZipInstallTask(xytZip, callback, fromType));
    }

    class ZipInstallTask implements Runnable {
        private String zipPath;
        private InstallCallback callback;
        private FromType fromType;

        ZipInstallTask(String zipPath, InstallCallback callback, FromType fromType) {
            this.zipPath = zipPath;
            this.callback = callback;
            this.fromType = fromType;
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            try {
                log("install run=" + zipPath + ",fromType=" + fromType);
                // Code 101 means an empty path or one not ending in ".zip".
                if (TextUtils.isEmpty(zipPath) || !zipPath.endsWith(".zip")) {
                    postResult(callback, 101);
                    return;
                }
                String temp = ZipUtils.getUnzipPath(zipPath, ".zip");
                ArrayList<String> xytPaths = ZipUtils.unzip(zipPath, temp);
                // Code 102 means the archive yielded no files.
                if (xytPaths == null || xytPaths.size() == 0) {
                    postResult(callback, 102);
                    return;
                }
                // saveInfos keeps only ".xyt" entries, so other extracted files are not recorded.
                saveInfos(xytPaths, fromType);
                // The archive is deleted only after saving succeeds. If an exception occurs before
                // this point, the zip stays on disk.
                ZipUtils.deleteFile(zipPath);
            } catch (Exception e) {
                // Any exception gives code 103. The return skips the success post, but the finally
                // block still logs.
                postResult(callback, 103);
                return;
            } finally {
                log("xyt install cost =" + (System.currentTimeMillis() - start) + "ms,xytZipPath=" + zipPath);
            }
            postResult(callback, 0);
        }

    }

    void installBatch(List<String> path, FromType fromType, InstallCallback callback) {
        executor.execute(new BatchInstallTask(path, fromType, callback));
    }

    void installLocal(List<String> paths, InstallCallback callback) {
        // The saved version is written only when a Local run finishes its database rewrite. A run
        // that never got that far is therefore repeated on the next call.
        long savedVersion = localStore.getSavedVersion();
        if (localVersion != savedVersion) {
            log("install Local=" + paths.size());
            executor.execute(new LocalInstallTask(paths, callback));
        } else {
            log("install Local same version,skip");
        }
    }

    XytInfo getInfoById(long ttidLong) {
        XytInfoDao dao = xytDbHelper.getDao();
        if (dao == null)
            return null;
        return dao.queryByTtid(ttidLong);
    }

    XytInfo getInfoByPath(String path) {
        XytInfoDao dao = xytDbHelper.getDao();
        if (dao == null)
            return null;
        return dao.queryByPath(path);
    }

    class BatchInstallTask implements Runnable {
        private List<String> paths;
        private InstallCallback callback;
        private FromType fromType;

        BatchInstallTask(List<String> paths, FromType fromType, InstallCallback callback) {
            this.paths = paths;
            this.callback = callback;
            this.fromType = fromType;
        }

        @Override
        public void run() {
            long start = System.currentTimeMillis();
            List<String> xytPaths = new ArrayList<>();
            try {
                // The database is queried first for each path, so a stored path is skipped without
                // touching the file system.
                for (String path : paths) {
                    //已有该安装包
                    if (xytDbHelper.getDao().queryByPath(path) != null)
                        continue;
                    if (!path.endsWith(".xyt") || !new File(path).exists())
                        continue;
                    xytPaths.add(path);
                }
                // An empty list still goes through saveInfos, which then writes an empty batch.
                saveInfos(xytPaths, fromType);
                // Success is posted even when no path qualified.
                postResult(callback, 0);
            } catch (Exception e) {
                postResult(callback, 103);
                return;
            } finally {
                log("BatchInstallRun cost =" + (System.currentTimeMillis() - start) + "ms,total=" + paths.size() + ",install=" + xytPaths.size());
            }

        }

    }

    class LocalInstallTask implements Runnable {
        private List<String> paths;
        private InstallCallback callback;

        LocalInstallTask(List<String> paths, InstallCallback callback) {
            this.paths = paths;
            this.callback = callback;
        }

        @Override
        public void run() {
            List<XytInfo> xytInfos = new ArrayList<>();
            for (String path : paths) {
                if (!isValidPath(path))
                    continue;
                XytInfo xytInfo = buildInfo(path, null, FromType.Local);
                if (xytInfo != null)
                    xytInfos.add(xytInfo);
            }
            // All Local records are replaced by the fresh set: every record whose fromType is
            // Local is deleted, then the new list is inserted. Records from other sources stay.
            if (xytDbHelper.getDao() != null) {
                HashMap<Long, XytInfo> all = xytDbHelper.getDao().queryAll();
                List<XytInfo> temp = new ArrayList<>();
                for (XytInfo xytInfo : all.values()) {
                    if (xytInfo.fromType == FromType.Local.value()) {
                        temp.add(xytInfo);
                    }
                }
                xytDbHelper.getDao().deleteAll(temp);
                xytDbHelper.getDao().insertAll(xytInfos);
                log("InstallLocalRun total=" + paths.size() + ",delete=" + temp.size() + ",install=" + xytInfos.size());
                localStore.saveVersion(localVersion);
            }
            // This is posted even when there is no DAO, in which case nothing was rewritten and
            // the version was not saved.
            postResult(callback, 0);
        }
    }

    private void postResult(final InstallCallback callback, final int errorCode) {
        log("post errorCode=" + errorCode);
        // With a null callback, the result is only logged.
        if (callback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 0 is the only success code. Any other value reaches onFailed as it is.
                    if (errorCode == 0) {
                        callback.onSuccess();
                    } else {
                        callback.onFailed(errorCode);
                    }
                }
            });
        }

    }

    void installFromSdPath(String rootPath, InstallCallback callback) {
        // The task shares the single install queue, so it waits behind any earlier zip, batch or
        // Local task.
        executor.execute(new PathInstallTask(rootPath, FromType.SDCard, callback));
    }

    void installFromDevPath(String xytPath, InstallCallback callback) {
        executor.execute(new PathInstallTask(xytPath, FromType.DEV, callback));
    }

    HashMap<Long, XytInfo> getAllInfos() {
        XytInfoDao dao = xytDbHelper.getDao();
        // Returns null when there is no DAO.
        if (dao == null) {
            return null;
        }
        return dao.queryAll();
    }

    /**
     * Runs on whichever thread calls it: the executor for the tasks, or the caller's thread for
     * replacePathPrefix.
     */
    void saveInfos(List<String> xytPaths, FromType fromType) {
        List<XytInfo> xytInfos = new ArrayList<>();
        for (String s : xytPaths) {
            //判断后缀
            if (!s.endsWith(".xyt"))
                continue;
            XytInfo xytInfo = buildInfo(s, null, fromType);
            if (xytInfo != null)
                xytInfos.add(xytInfo);
        }
        XytInfoDao dao = xytDbHelper.getDao();
        if (dao != null) {
            List<XytInfo> batch = new ArrayList<>();
            for (XytInfo xytInfo : xytInfos) {
                // Every lookup sees the table as it was before this batch. Two paths with the same
                // ttid in one call can therefore both be added.
                XytInfo db = dao.queryByTtid(xytInfo.ttidLong);
                // A record is written if the ttid is new, the version is higher, or the path
                // changed. Example: stored version 3 at /a/t.xyt; an incoming version 3 at
                // /b/t.xyt is added, version 4 at /a/t.xyt is added, and version 3 or lower at
                // /a/t.xyt is skipped.
                if (db == null || db.version < xytInfo.version || !db.filePath.equals(xytInfo.filePath)) {
                    //新增
                    batch.add(xytInfo);
                }
            }
            dao.insertAll(batch);
        }
    }

    public int removeInfos(List<String> paths) {
        // Paths with no record are ignored. The result is 0 in every case.
        XytInfoDao dao = xytDbHelper.getDao();
        if (dao == null) {
            return 0;
        }
        List<XytInfo> temp = new ArrayList<>();
        for (String path : paths) {
            XytInfo xytInfo = dao.queryByPath(path);
            if (xytInfo != null) {
                temp.add(xytInfo);
            }
        }
        dao.deleteAll(temp);
        return 0;
    }

    private boolean isValidPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (path.startsWith("assets_android://") && path.endsWith(".xyt"))
            return true;
        else
            return false;
    }


    /**
     * Every caller here passes null for xytZipttId. The method returns null, and callers drop the
     * path, when there is no loader or the loader has no metadata for the path.
     */
    private XytInfo buildInfo(String path, String xytZipttId, FromType fromType) {
        XytInfo info = new XytInfo();
        info.xytZipttId = xytZipttId;
        info.filePath = path;
        info.fileName = path.substring(path.lastIndexOf(File.separator) + 1);
        info.createTime = System.currentTimeMillis();
        // The loader is called twice for a path that passes, once for the check and once for the
        // copy.
        if (templateLoader != null && templateLoader.getTemplateInfo(path) != null) {
            TemplateInfo templateInfo = templateLoader.getTemplateInfo(path);
            info.templateType = templateInfo.templateType;
            info.extraInfo = templateInfo.extraInfo;
            info.title = templateInfo.title;
            info.catagoryID = templateInfo.catagoryID;
            info.version = templateInfo.version;
            info.layoutFlag = templateInfo.layoutFlag;
            info.streamWidth = templateInfo.streamWidth;
            info.streamHeight = templateInfo.streamHeight;
            info.needDownload = templateInfo.needDownload;
            info.configureCount = templateInfo.configureCount;
            // The id array is stored as JSON text: {1, 2} becomes "[1,2]", and a null array
            // becomes "null".
            info.subPasterId = new Gson().toJson(templateInfo.subPasterIds);
            info.ttidHexStr = XytUtils.toHexTtid(templateInfo.ttidLong);
            info.ttidLong = templateInfo.ttidLong;
            // The source is stored as the enum's int value; the Local filter in LocalInstallTask
            // compares against this value.
            info.fromType = fromType.value();
            return info;
        }
        return null;
    }

    /**
     * The body is empty, so every log message is discarded.
     */
    public static void log(String msg) {
    }
}
