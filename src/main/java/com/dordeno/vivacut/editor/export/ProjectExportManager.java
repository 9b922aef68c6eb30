/*
 * Runs one project export through ExportEngine and turns the engine's callbacks into
 * ExportListener events, toasts, analytics and saved export state. The constructor copies the
 * project storyboard into a private QStoryboard and registers itself as the engine listener.
 * startExport marks the project as exporting in EditorPreferences and starts the engine, after
 * which onProgress, onFileReady, onErrorInfo and onFinished arrive. Those last three each clear
 * the saved export state. The failed and cancelled flags are reset by startExport and set by
 * onErrorInfo and cancelExport, and they drop progress reports for an export that has ended badly.
 */
package com.dordeno.vivacut.editor.export;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.PermissionUtils;
import com.dordeno.mobile.component.utils.StorageInfoManager;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.editor.watermak.WaterMarkView;
import com.dordeno.vivacut.router.app.analytics.UserBehaviourHelper;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.jallarix.common.LogUtils;
import com.dordeno.jallarix.common.LogUtilsV2;
import com.dordeno.jallarix.common.bitmapfun.util.Utils;
import com.dordeno.jallarix.sdk.editor.storyboard.StoryboardUtils;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.model.editor.ProjectItem;
import com.dordeno.jallarix.sdk.model.editor.VideoExportParamsModel;
import com.dordeno.jallarix.sdk.model.editor.VideoInfo;
import com.dordeno.mobile.component.utils.ErrorReporter;
import com.dordeno.jallarix.sdk.utils.MediaUtils;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.utils.clipcache.EffectUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.VideoInfoUtils;
import com.dordeno.jallarix.sdk.utils.clipcache.export.ExportEngine;
import com.dordeno.jallarix.sdk.utils.export.ExportErrModel;
import com.dordeno.jallarix.sdk.utils.clipcache.export.ExportUtils;
import com.dordeno.jallarix.sdk.utils.export.StreamCacheEntry;

import java.util.HashMap;

import jallarix.engine.QEngine;
import jallarix.engine.storyboard.QStoryboard;

public class ProjectExportManager implements com.dordeno.jallarix.sdk.utils.export.ExportListener {

    private Context mContext;

    private ExportEngine exportEngine;

    /**
     * May be null; every call on it is guarded, so a manager without a listener still exports and
     * tracks.
     */
    private ExportListener listener;

    /**
     * Working copy filled by duplicate in the constructor, so the export does not run on the
     * project's own storyboard instance. It stays empty when the project has no storyboard.
     */
    private QStoryboard storyboard;

    private DataItemProject projectDataItem;

    private boolean failed = false;

    /**
     * Holds the value returned by StoryboardUtils.prepareExport. It is handed to onExportSucceeded
     * as startTime and to trackExportFailed.
     */
    private long exportStartTime;

    private boolean cancelled = false;

    private VideoExportParamsModel exportParams;

    private String projectType;

    private String templateName;
    private String authorName;

    /**
     * The watermark decision is made once, here: the StreamCacheEntry gets a fixed nonzero value
     * when WaterMarkView.shouldShowWatermark is true and 0 otherwise. Later watermark changes do
     * not reach this manager's engine.
     */
    public ProjectExportManager(Context context, ProjectItem projectEngine, VideoExportParamsModel exportParams, ExportListener listener, String projectType,
                                String authorName, String templateName) {
        this.mContext = context;
        this.projectType = projectType;
        this.templateName = templateName;
        this.authorName = authorName;
        this.listener = listener;
        this.exportParams = exportParams;

        storyboard = new QStoryboard();
        QStoryboard tempStoryboard = projectEngine.getStoryboard();
        if (tempStoryboard != null) {
            tempStoryboard.duplicate(storyboard);
        }

        projectDataItem = projectEngine.mProjectDataItem;
        StreamCacheEntry streamCacheEntry = new StreamCacheEntry(WaterMarkView.shouldShowWatermark() ? 5404425105960861703L : 0L);
        exportEngine = new ExportEngine(EditorManager.getInstance().getEngine(), streamCacheEntry);
        exportEngine.setListener(this);
    }

    /**
     * Replaces the params that startExport, onFileReady and onErrorInfo read, so it must be called
     * before startExport for the export to use them.
     */
    public void setExportParams(VideoExportParamsModel exportParams) {
        this.exportParams = exportParams;
    }

    /**
     * Forwards to the engine's pause or resume; the flags and listener are not touched.
     */
    public void setPaused(boolean paused) {
        if (paused) {
            exportEngine.pause();
        } else {
            exportEngine.resume();
        }
    }

    /**
     * The listener hears onExportStart before any check runs. Low disk space only triggers a
     * two-second toast, and the export still proceeds.
     */
    public void startExport() {
        if (null != listener) {
            listener.onExportStart();
        }
        failed = false;
        if (isLowDiskSpace()) {
            final String warning_disk_space = mContext.getResources().getString(R.string.ve_msg_low_diskspace_warning);
            ToastUtils.showToastWithDuration(mContext, warning_disk_space, 2000);
        }
        cancelled = false;
        String prjPath = exportParams.mPrjPath;
        // Marks prjPath as exporting; onFinished, onFileReady and onErrorInfo each clear this
        // again by saving a blank path and false.
        EditorPreferences.getInstance().saveProjectExportState(prjPath, true);
        exportStartTime = StoryboardUtils.prepareExport(storyboard, exportParams);
        // If the engine refuses to start, only a developer event is logged: the listener receives
        // no failure, and the saved export state stays set.
        if (!exportEngine.startExport(prjPath, storyboard, exportParams)) {
            UserBehaviourHelper.onKVEvent("Dev_Event_Prj_Exp_With_Path", new HashMap<>());
        }
    }

    @Override
    public void onFinished() {
        LogUtils.e("ProjectExportManager", "onExportCancel");
        EditorPreferences.getInstance().saveProjectExportState("", false);
        if (null != listener) {
            listener.onExportCancelled();
        }
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onAborted() {
    }

    @Override
    public void onProgress(float fProgress) {
        // Drops progress once onErrorInfo or cancelExport has flagged this run, so the listener
        // sees no progress after a failure or cancel.
        if (failed || cancelled) {
            return;
        }
        // The cast truncates, so 42.9 is reported as 42.
        int progress = (int) fProgress;
        if (null != listener) {
            listener.onExportProgress(progress);
        }
    }

    @Override
    public void onFileReady(String strPrjExportURL) {
        LogUtils.e("ProjectExportManager", "onExportSuccess");
        EditorPreferences.getInstance().saveProjectExportState("", false);

        if (TextUtils.isEmpty(strPrjExportURL)) {
            return;
        }
        LogUtilsV2.i("onExportSuccess video_fullPath=" + strPrjExportURL);
        // Only a valid file is media-scanned, inserted into the media store and size-checked. An
        // invalid file skips these steps but still reaches the success toast and the listener.
        if (ExportUtils.isFileValid(strPrjExportURL)) {
            final int osVer = Build.VERSION.SDK_INT;
            // Media scanning runs only on Android 10 (API 29) and lower; insertion into the media
            // store happens on every version.
            if (osVer <= 29) {
                MediaUtils.scanFile(mContext, strPrjExportURL);
            }

            QEngine Qengine = EditorManager.getInstance().getEngine();
            VideoInfo mVideoInfo = VideoInfoUtils.getVideoInfo(Qengine, strPrjExportURL);
            MediaUtils.insertToMediaStore(mContext, strPrjExportURL, mVideoInfo);
            final VeMSize camerasize = VideoInfoUtils.getVideoSize(Qengine, strPrjExportURL);
            // A zero width or height turns success into failure: onErrorInfo runs with code 9999,
            // and the method returns before the success toast and listener call.
            if (camerasize.width == 0 || camerasize.height == 0) {
                onErrorInfo(9999, "Error during export,exported video with width or height is zero.");
                return;
            }

            PermissionUtils.requestPermissions(mContext, new String[]{}, null, null);
        }

        ToastUtils.showResToast(mContext, R.string.ve_msg_video_or_prj_export_success, 1);

        // When the params ask for it, the project records the output URL and gets iIsModified set
        // to 2. GIF exports built by ExportParamsFactory turn this off.
        if (exportParams.bNeedUpdatePathToPrj) {
            projectDataItem.strPrjExportURL = strPrjExportURL;
            projectDataItem.iIsModified = 2;
        }

        if (null != listener) {
            listener.onExportSucceeded(strPrjExportURL, exportStartTime);
        }
    }

    @Override
    public void onErrorInfo(int nErrCode, String strErrMsg) {
        LogUtils.e("ProjectExportManager", "onExportFailed nErrCode=" + nErrCode + ";errMsg=" + strErrMsg);
        EditorPreferences.getInstance().saveProjectExportState("", false);
        showLowDiskSpaceWarning(nErrCode);

        String msg = "nErrCode:" + nErrCode + ";expType:" + exportParams.expType + ";errMsg:" + strErrMsg;
        // Appends the static ExportEngine.errorInfo to the message when present; this combined
        // text is what the failure tracking receives as its error message.
        String strEngineInfo = ExportEngine.errorInfo != null ? msg + "; engineinfo:" + ExportEngine.errorInfo : msg;
        LogUtilsV2.e(strEngineInfo);
        ErrorReporter.reportError(strErrMsg);
        // Integer division turns the stored duration into whole units: 12345 becomes 12.
        int iPrjDuration = projectDataItem.iPrjDuration / 1000;

        // True only when the project URL starts with the app's storage path; the value is passed
        // to trackExportFailed in its isDemo slot.
        boolean isInAppPrj = projectDataItem != null && null != projectDataItem.strPrjURL
                && projectDataItem.strPrjURL.startsWith(StorageInfoManager.getInstance().getStoragePath(""));
        ExportTracker.trackExportFailed(storyboard, nErrCode, exportParams.expType, iPrjDuration, isInAppPrj, strEngineInfo, exportStartTime, projectType, authorName, templateName, IapRouter.getTemplateId(), IapRouter.getCategory());

        // Code 9429004 shows the low-disk toast and keeps the static ExportEngine.errorInfo. Every
        // other code replaces errorInfo with a new ExportErrModel.
        if (9429004 == nErrCode) {
            //no enough disk space
            final String warning_disk_space = mContext.getResources().getString(R.string.ve_msg_low_diskspace_warning);
            ToastUtils.showToastWithDuration(mContext, warning_disk_space, 2000);
        } else {
            ExportEngine.errorInfo = new ExportErrModel();//清除errorinfo状态 避免影响下一次导出
        }

        if (!failed) {
            failed = true;
        }
        // Codes 11 and 3 show the low-memory toast, and code 1 shows the restart-the-app message.
        // Any other code, including 9999 from onFileReady, shows the generic failure toast. Code
        // 11 therefore also gets the low-disk toast from showLowDiskSpaceWarning.
        if (nErrCode == 11 || nErrCode == 3) {
            ToastUtils.showToastWithDuration(mContext, mContext.getString(R.string.ve_msg_low_memory_warning), 0);
        } else if (nErrCode == 1) {
            ToastUtils.showToastWithDuration(mContext, mContext.getString(R.string.ve_msg_video_or_prj_export_failed_and_reboot_app), 0);
        } else {
            ToastUtils.showResToast(mContext, R.string.ve_export_fail, 1);
        }
        if (null != listener) {
            listener.onExportFailed(nErrCode);
        }
    }

    /**
     * Shows the warning only for code 11 and only when a context exists.
     */
    private void showLowDiskSpaceWarning(int nErrCode) {
        if (nErrCode == 11 && null != mContext) {
            //判断为是存储空间不足时，进行文字提醒
            ToastUtils.showResToast(mContext, R.string.ve_msg_low_diskspace_warning, 0);
        }
    }

    /**
     * cancelled is set before the engine is told to cancel, so any progress callback from then on
     * is dropped.
     */
    public void cancelExport() {
        cancelled = true;
        exportEngine.cancel();
    }

    /**
     * True only when external storage is mounted and its usable space is below 50 MB (52,428,800
     * bytes). Unmounted storage reports false, so the start-up warning is skipped.
     */
    private static boolean isLowDiskSpace() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (Utils.getUsableSpace(Environment.getExternalStorageDirectory()) < 50 * 1024 * 1024) {

                //磁盘空间已经小于50M
                return true;
            }
        }
        return false;
    }

    /**
     * Events that ProjectExportManager sends to its owner. onExportSucceeded receives the output
     * path and the value from prepareExport, and onExportFailed receives the engine error code.
     */
    public interface ExportListener {

        void onExportStart();

        void onExportCancelled();

        void onExportProgress(int progress);

        void onExportFailed(int errCode);

        void onExportSucceeded(String prjExportURL, long startTime);
    }
}
