/*
 * Collects crash context and turns it into zip packages that are uploaded and reported on a later
 * start. A single instance, obtained through getInstance and configured by init, keeps two bounded
 * queues of timestamped lines fed by logEngine and onEvent. On reportCrash it writes a thread
 * dump, device and app info, both logs and optional dump and project files into a new zip under
 * the crash directory. It then stores the crash time, so further crashes inside the protection
 * interval are skipped. Each init uploads every zip left in that directory, reports the resulting
 * URL to the backend and deletes the local file after a successful upload.
 */
package com.dordeno.jallarix.crash;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.dordeno.mobile.component.oss.OssUploadManager;
import com.dordeno.mobile.component.oss.UploadParams;
import com.dordeno.mobile.component.oss.callback.OssUploadCallback;
import com.dordeno.mobile.platform.report.api.ReportApi;
import com.dordeno.mobile.platform.report.api.model.ReportCrashResponse;
import com.dordeno.jallarix.crash.file.CrashFileHelper;
import com.dordeno.jallarix.crash.file.ZipPacker;
import com.dordeno.jallarix.crash.util.CrashUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashReporter {

    /**
     * Passed to each ZipPacker, which tells it when a package is ready or a write fails; may be
     * null.
     */
    private CrashCallback            callback;
    private Context                  mContext;
    /**
     * SimpleDateFormat is not thread-safe, so every use goes through formatNow, which locks on
     * this instance.
     */
    private SimpleDateFormat         dateFormat       =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);
    /**
     * Maximum lines kept in engineLogs; init replaces it only with a positive builder value.
     */
    private int                      engineLogLimit   = 30;
    /**
     * Oldest-first buffer of engine lines; a concurrent queue lets logging threads and the crash
     * path use it without an explicit lock.
     */
    private Queue<String>            engineLogs       = new ConcurrentLinkedQueue<>();
    private int                      behaviorLogLimit = 30;
    private Queue<String>            behaviorLogs     = new ConcurrentLinkedQueue<>();
    /**
     * Optional; when null, version fields become empty strings and no project file is packed.
     */
    private InfoProvider             infoProvider;
    // no new crash package is built within this many milliseconds of the last one
    private long                     protectionInterval = 3600000L;

    /**
     * Private, so the only instance is the one created in InstanceHolder.
     */
    private CrashReporter() {}

    private String formatNow() {
        synchronized (dateFormat) {
            return dateFormat.format(new Date());
        }
    }

    /**
     * Sends every .zip in the crash directory; packages whose upload failed earlier stay on disk
     * and are retried here on the next init.
     */
    private void uploadPendingFiles() {
        CrashFileHelper fileHelper = new CrashFileHelper(mContext);
        File            crashDir   = fileHelper.getCrashDirFile();
        if (crashDir.isDirectory()) {
            File[] files = crashDir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.endsWith(".zip");
                }
            });
            // listFiles returns null on an I/O error, which is treated as nothing to send.
            if (files != null) {
                for (final File f : files) {
                    uploadFile(f);
                }
            }
        }
    }

    /**
     * Hands one package to OssUploadManager; the upload is asynchronous, so this returns before
     * any callback runs.
     */
    private void uploadFile(final File file) {
        UploadParams uploadParams =
                new UploadParams.Builder()
                        .setCallback(new OssUploadCallback() {
                            @Override
                            public void onUploadProgress(String ossFileName, int percentage) {

                            }

                            @Override
                            public void onUploadSuccess(String ossFileName, String fileUrl) {
                                Log.i("CrashPacker", "[onUploadSuccess] " + fileUrl);
                                JSONObject params = new JSONObject();
                                try {
                                    params.put("fileUrl", fileUrl);
                                    // The report runs on the io scheduler and is not awaited; its
                                    // outcome is only logged.
                                    ReportApi.reportCrash(params)
                                            .subscribeOn(Schedulers.io())
                                            .subscribe(new Observer<ReportCrashResponse>() {
                                                @Override
                                                public void onSubscribe(Disposable d) {

                                                }

                                                @Override
                                                public void onNext(ReportCrashResponse response) {

                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    Log.e("CrashPacker",
                                                          "[onError] report error",
                                                          e);
                                                }

                                                @Override
                                                public void onComplete() {
                                                    Log.i("CrashPacker",
                                                          "[onComplete] report success");
                                                }
                                            });
                                } catch (JSONException e) {
                                    Log.e("CrashPacker", "[uploadFile]", e);
                                }
                                // Deletion follows the upload, not the report, so the file is gone
                                // even if the report call later fails.
                                if (!file.delete()) {
                                    Log.e("CrashPacker",
                                          "[onUploadSuccess] error delete file: "
                                          + file.getAbsolutePath());
                                }
                            }

                            @Override
                            public void onUploadFailed(String ossFileName, int errorCode, String ossMessage) {
                                // Nothing is deleted on failure, so uploadPendingFiles picks the
                                // file up again.
                                Log.e("CrashPacker",
                                      "[onUploadFailed] " + ossFileName
                                      + " "
                                      + errorCode
                                      + " "
                                      + ossMessage);
                            }
                        })
                        .setLocalFilePath(file.getAbsolutePath())
                        .build();
        OssUploadManager.upload(file.getAbsolutePath(), uploadParams);
    }

    public void init(CrashReporterBuilder builder) {
        // The application context is kept because this singleton lives for the whole process; a
        // non-null context is also what isInitialized checks.
        mContext = builder.getContext().getApplicationContext();
        infoProvider = builder.getInfoProvider();
        // Builder fields default to zero, so an unset or non-positive count keeps the default of
        // 30; the interval below follows the same rule.
        if (builder.getEngineLogCount() > 0) {
            engineLogLimit = builder.getEngineLogCount();
        }
        if (builder.getBehaviorLogCount() > 0) {
            behaviorLogLimit = builder.getBehaviorLogCount();
        }
        if (builder.getProtectionInterval() > 0L) {
            protectionInterval = builder.getProtectionInterval();
        }
        callback = builder.getCallback();
        // The uploader is set up before uploadPendingFiles starts sending files.
        OssUploadManager.init(mContext, null);

        uploadPendingFiles();
    }

    /**
     * Only init assigns mContext, so this is false until init has run.
     */
    private boolean isInitialized() {
        return mContext != null;
    }

    public static CrashReporter getInstance() {
        // The holder class loads on the first call, which makes creation lazy and thread-safe
        // under class initialization rules.
        return InstanceHolder.instance;
    }

    /**
     * Empty ids are dropped; a null params map is recorded as the text null.
     */
    public void onEvent(String eventId, Map<String, String> params) {
        if (TextUtils.isEmpty(eventId)) return;
        // Trims before adding: with limit 30 and 30 lines held, one is removed and the new line
        // brings the count back to 30.
        while (behaviorLogs.size() >= behaviorLogLimit) {
            behaviorLogs.poll();
        }
        behaviorLogs.add(formatNow()
                         + " EventId: "
                         + eventId
                         + " Params: "
                         + params);
    }

    /**
     * Packs the crash information into a zip file for a later upload.
     *
     * @param anrFilePath path of the native crash dump, may be empty
     */
    public void reportCrash(String anrFilePath) {
        // Measured with elapsedRealtime so the logged duration is unaffected by wall-clock
        // changes.
        long start = SystemClock.elapsedRealtime();
        if (!isInitialized()) {
            Log.e("CrashPacker", "[onCrash] instance is not initialized");
            return;
        }

        // Skips packing when the last stored crash time is still within protectionInterval.
        if (isInCrashProtection()) {
            Log.d("CrashPacker", "[onCrash] crash protection");
            return;
        }
        CrashFileHelper fileHelper = new CrashFileHelper(mContext);
        String          filePath   = fileHelper.getCrashDir() + File.separator
                                     + fileHelper.createZipFileName();
        ZipPacker zipper = new ZipPacker(filePath);
        // Set before any write so that write failures and the final ready signal reach the caller.
        zipper.setCallback(callback);
        // The dump is taken on the reporting thread, so it shows thread states at packing time.
        String threads = buildThreadDump();
        zipper.writeText("threads.txt", threads);

        zipper.writeText("app.txt", buildAppInfo());

        zipper.writeText("engineError.txt", buildEngineLog());
        zipper.writeText("userBehavior.txt", buildBehaviorLog());
        if (!TextUtils.isEmpty(anrFilePath)) {
            File file = new File(anrFilePath);
            if (file.exists()) {
                zipper.writeFile("tombstone.txt", file);
            } else {
                Log.e("CrashPacker", "[onCrash] tombstone.txt does not exist");
            }
        }
        // No provider or an empty path means the zip gets no project entry.
        String projectPath = infoProvider == null ? null : infoProvider.getProjectPath();
        if (!TextUtils.isEmpty(projectPath)) {
            File file = new File(projectPath);
            if (file.exists()) {
                zipper.writeFile("project.prj", file);
            } else {
                Log.e("CrashPacker", "[onCrash] project file does not exist");
            }
        }
        // close reports the path through onFileReady even if some entries failed.
        zipper.close();
        // Recorded after packing, so the protection window starts when this package is finished;
        // it is saved even if writes failed.
        CrashUtils.saveCrashTime(mContext, System.currentTimeMillis());
        long end = SystemClock.elapsedRealtime();
        Log.i("CrashPacker", "[onCrash] time: " + (end - start));
    }

    private boolean isInCrashProtection() {
        long time = CrashUtils.getCrashTime(mContext);
        Log.i("CrashPacker", "[isInCrashProtection] " + time);
        // A stored time of zero or less never blocks. Example: interval 3600000 and a last crash
        // 600000 ms ago gives 600000 < 3600000, so the new crash is skipped.
        return (time > 0) && (System.currentTimeMillis() - time < protectionInterval);
    }

    private String buildEngineLog() {
        StringBuilder builder = new StringBuilder();
        Log.i("CrashPacker", "[logEngine] size: " + engineLogs.size());
        // The queue iterator is weakly consistent, so lines added meanwhile may or may not appear;
        // output runs oldest line first.
        for (String log : engineLogs) {
            builder.append(log);
            builder.append("\n");
        }
        return builder.toString();
    }

    private String buildBehaviorLog() {
        Log.i("CrashPacker", "[logBehavior] size: " + behaviorLogs.size());
        StringBuilder builder = new StringBuilder();
        for (String log : behaviorLogs) {
            builder.append(log);
            builder.append("\n");
        }
        return builder.toString();
    }

    /**
     * Same trim-then-add rule as onEvent, bounded by engineLogLimit; each line gets a timestamp
     * prefix.
     */
    public void logEngine(String log) {
        if (TextUtils.isEmpty(log)) return;
        while (engineLogs.size() >= engineLogLimit) {
            engineLogs.poll();
        }
        engineLogs.add(formatNow() + " " + log);
    }

    private String buildThreadDump() {
        // Snapshot of all live threads; each thread line is followed by its frames, indented by
        // four spaces.
        Map<Thread, StackTraceElement[]> dump    = Thread.getAllStackTraces();
        StringBuilder                    builder = new StringBuilder();
        builder.append("CrashTime: ").append(formatNow()).append("\n");
        Set<Thread> threadSet = dump.keySet();
        for (Thread t : threadSet) {
            builder.append(t.toString()).append("\n");
            StackTraceElement[] stack = dump.get(t);
            // A thread without a stack entry in the map is listed without frames.
            if (stack == null) continue;
            for (StackTraceElement element : stack) {
                builder.append("    ").append(element.toString()).append("\n");
            }
        }
        return builder.toString();
    }

    private String getVersionName() {
        return infoProvider == null ? "" : infoProvider.getVersionName();
    }

    private String getBuildNumber() {
        return infoProvider == null ? "" : infoProvider.getBuildNumber();
    }

    private String getEngineVersion() {
        return infoProvider == null ? "" : infoProvider.getEngineVersion();
    }

    private String buildAppInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append("version: ").append(getVersionName()).append("(").append(getBuildNumber())
                .append(")").append("\n");
        builder.append("mobile: ").append(Build.BRAND).append("-").append(Build.MODEL)
                .append("\n");
        builder.append("abi: ").append(Arrays.toString(Build.SUPPORTED_ABIS)).append("\n");
        // availMem is in bytes; dividing by 1048576 gives whole MiB, e.g. 3221225472 becomes 3072.
        // The value stays -1 when no ActivityManager is available.
        ActivityManager.MemoryInfo mi       = new ActivityManager.MemoryInfo();
        ActivityManager            activityManager =
                (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        long availableMegs = -1;
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
            availableMegs = mi.availMem / 1048576L;
        }
        builder.append("availMem: ").append(availableMegs).append("M").append("\n");

        // Usable space on the external storage root, converted to MiB the same way.
        long extFreeBytes =
                CrashUtils.getUsableSpace(Environment.getExternalStorageDirectory());
        builder.append("freeSpace: ")
                .append(extFreeBytes / 1048576L)
                .append("M")
                .append("\n");
        builder.append("engineVersion: ").append(getEngineVersion()).append("\n");
        return builder.toString();
    }

    /**
     * Initialization-on-demand holder for the singleton.
     */
    private static final class InstanceHolder {

        private static final CrashReporter instance = new CrashReporter();
    }
}
