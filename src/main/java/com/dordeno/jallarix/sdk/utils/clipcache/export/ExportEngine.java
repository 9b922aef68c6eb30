package com.dordeno.jallarix.sdk.utils.clipcache.export;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.SdkPaths;
import com.dordeno.jallarix.sdk.model.editor.VideoExportParamsModel;
import com.dordeno.jallarix.sdk.utils.export.ExportErrModel;
import com.dordeno.jallarix.sdk.utils.export.ExportListener;
import com.dordeno.jallarix.sdk.utils.export.StreamCacheEntry;
import com.dordeno.mobile.component.utils.StorageInfoManager;

import java.io.File;

import jallarix.engine.QEngine;
import jallarix.engine.base.IQSessionStateListener;
import jallarix.engine.base.QSessionState;
import jallarix.engine.base.QSessionStream;
import jallarix.engine.producer.QProducer;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Exports a project's storyboard to a video file through the engine's producer. The file goes to the
 * params' assigned path, else to the export folder (the SDK's export path, the one given at init,
 * else the storage default), named after the project. The listener hears, on the main thread,
 * onStarted, onProgress (0-100), then onFileReady with the file, onErrorInfo on a failure, or
 * onFinished once cancel stopped it (the producer leaves no file then).
 */
public class ExportEngine implements IQSessionStateListener {

    /** Where the last export failed; read for the failure report, reset after it. */
    public static ExportErrModel errorInfo;

    private final QEngine engine;
    private final StreamCacheEntry streamCacheEntry;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ExportListener listener;
    private QSessionStream stream;
    private QProducer producer;
    private String targetPath;

    public ExportEngine(QEngine engine, StreamCacheEntry streamCacheEntry) {
        this.engine = engine;
        this.streamCacheEntry = streamCacheEntry;
    }

    public void setListener(ExportListener listener) {
        this.listener = listener;
    }

    /** False when nothing was started (no storyboard or no stream); the listener hears the error. */
    public boolean startExport(String prjPath, QStoryboard storyboard, VideoExportParamsModel params) {
        release();
        targetPath = buildTargetPath(prjPath, params);
        int res = QProducer.ERR_NO_STREAM;
        if (storyboard != null) {
            stream = new QSessionStream();
            res = stream.open(storyboard, params.width, params.height, null);
        }
        if (res == 0) {
            producer = new QProducer();
            producer.init(engine, this);
            producer.setProperty(QProducer.PROP_PRODUCER_TARGET_FILE, targetPath);
            res = producer.activeStream(stream);
            if (res == 0) {
                res = producer.start();
            }
        }
        if (res != 0) {
            final int err = res;
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.onErrorInfo(err, "export not started: " + err);
                }
            });
            return false;
        }
        return true;
    }

    public void pause() {
        if (producer != null) {
            producer.pause();
        }
    }

    public void resume() {
        if (producer != null) {
            producer.resume();
        }
    }

    public void cancel() {
        if (producer != null) {
            producer.cancel();
        }
    }

    public String getTargetPath() {
        return targetPath;
    }

    private void release() {
        if (producer != null) {
            producer.deactiveStream();
            producer.unInit();
            producer = null;
        }
        if (stream != null) {
            stream.close();
            stream = null;
        }
    }

    @Override
    public int onSessionStatus(QSessionState state) {
        final int status = state.getStatus();
        final int error = state.getErrorCode();
        final int progress = state.getProgress();
        mainHandler.post(() -> dispatch(status, error, progress));
        return 0;
    }

    private void dispatch(int status, int error, int progress) {
        ExportListener l = listener;
        if (l == null) {
            return;
        }
        if (status == QSessionState.STATUS_TYPE_READY) {
            l.onStarted();
        } else if (status == QSessionState.STATUS_TYPE_RUNNING) {
            l.onProgress(progress);
        } else if (status == QSessionState.STATUS_TYPE_STOPPED) {
            release();
            if (error == QProducer.ERR_NONE) {
                l.onProgress(100);
                l.onFileReady(targetPath);
            } else if (error == QProducer.ERR_CANCELED) {
                l.onFinished();
            } else {
                errorInfo = new ExportErrModel();
                l.onErrorInfo(error, "export failed: " + error);
            }
        }
    }

    static String buildTargetPath(String prjPath, VideoExportParamsModel params) {
        String dir = params.assignedPath;
        if (TextUtils.isEmpty(dir)) {
            dir = SdkPaths.getVideoExportPath();
        }
        if (TextUtils.isEmpty(dir) && EditorManager.getInstance().getOptions() != null) {
            dir = EditorManager.getInstance().getOptions().exportPath;
        }
        if (TextUtils.isEmpty(dir)) {
            dir = StorageInfoManager.getInstance().getDefaultExportPath();
        }
        String name = prjPath == null ? "video" : new File(prjPath).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        String ext = params.expType == 3 ? ".gif" : ".mp4";
        File file = new File(dir, name + ext);
        for (int i = 1; file.exists(); i++) {
            file = new File(dir, name + "_" + i + ext);
        }
        return file.getAbsolutePath();
    }
}
