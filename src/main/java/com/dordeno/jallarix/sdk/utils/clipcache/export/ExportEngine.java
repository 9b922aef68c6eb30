package com.dordeno.jallarix.sdk.utils.clipcache.export;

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
import jallarix.engine.producer.QProducer;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Exports a project's storyboard to a video file through the engine's producer. The file goes to the
 * params' assigned path, else to the export folder (the SDK's export path, the one given at init,
 * else the storage default), named after the project. The listener hears, on the main thread,
 * onStarted, onProgress (0-100), then onFileReady with the file, onErrorInfo on a failure, or
 * onFinished once cancel stopped it (the producer leaves no file then).
 */
public class ExportEngine extends ProducerSession {

    /** Where the last export failed; read for the failure report, reset after it. */
    public static ExportErrModel errorInfo;

    private final StreamCacheEntry streamCacheEntry;

    public ExportEngine(QEngine engine, StreamCacheEntry streamCacheEntry) {
        super(engine, "export");
        this.streamCacheEntry = streamCacheEntry;
    }

    /** False when nothing was started (no storyboard or no stream); the listener hears the error. */
    public boolean startExport(String prjPath, QStoryboard storyboard, VideoExportParamsModel params) {
        release();
        targetPath = buildTargetPath(prjPath, params);
        int res = QProducer.ERR_NO_STREAM;
        if (storyboard != null) {
            res = startProducer(storyboard, params.width, params.height);
        }
        if (res != 0) {
            release();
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
    protected float toProgress(int progress) {
        return progress;
    }

    @Override
    protected void onStopped(ExportListener l, int error) {
        release();
        if (error == QProducer.ERR_NONE) {
            l.onProgress(100);
        } else if (error != QProducer.ERR_CANCELED) {
            errorInfo = new ExportErrModel();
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
