package com.dordeno.vivacut.editor.stage.clipedit.reverse;

import android.os.Handler;
import android.os.Looper;

import com.dordeno.jallarix.sdk.utils.export.ExportListener;

import java.io.File;

import jallarix.engine.QEngine;
import jallarix.engine.base.IQSessionStateListener;
import jallarix.engine.base.QRange;
import jallarix.engine.base.QSessionState;
import jallarix.engine.base.QSessionStream;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QMediaSource;
import jallarix.engine.producer.QProducer;
import jallarix.engine.storyboard.QStoryboard;

/**
 * Writes a range of a source video, played backwards, to a new file in the project's folder:
 * a one-clip storyboard is exported through the engine's producer. The listener hears, on the main
 * thread, onStarted, onProgress, then onFileReady with the new file, onErrorInfo on a failure, or
 * onFinished once cancel stopped it.
 */
public class ReverseTask implements IQSessionStateListener {

    private final QEngine engine;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ExportListener listener;

    private QStoryboard storyboard;

    private QSessionStream stream;

    private QProducer producer;

    private String targetPath;

    public ReverseTask(QEngine engine) {
        this.engine = engine;
    }

    public void setListener(ExportListener listener) {
        this.listener = listener;
    }

    /**
     * Returns 0 once the export runs; any other value means nothing was started.
     */
    public int start(String projectPath, String srcPath, QRange range, boolean reverse) {
        if (engine == null || srcPath == null || range == null) {
            return 1;
        }
        storyboard = new QStoryboard();
        storyboard.init(engine, null);
        QClip clip = new QClip();
        int res = clip.init(engine, new QMediaSource(QMediaSource.SOURCE_TYPE_FILE, false, srcPath));
        if (res != 0) {
            return res;
        }
        clip.setProperty(QClip.PROP_CLIP_RANGE, new QRange(range));
        clip.setProperty(QClip.PROP_CLIP_REVERSED, reverse);
        clip.setProperty(QClip.PROP_CLIP_REVERSE_SOURCE, srcPath);
        storyboard.insertClip(clip, 0);

        targetPath = buildTargetPath(projectPath, srcPath, range);
        stream = new QSessionStream();
        res = stream.open(storyboard, 0, 0, null);
        if (res != 0) {
            return res;
        }
        producer = new QProducer();
        producer.init(engine, this);
        producer.setProperty(QProducer.PROP_PRODUCER_TARGET_FILE, targetPath);
        res = producer.activeStream(stream);
        if (res != 0) {
            return res;
        }
        return producer.start();
    }

    public void cancel() {
        if (producer != null) {
            producer.cancel();
        }
    }

    public void destroy() {
        if (producer != null) {
            producer.cancel();
            producer.deactiveStream();
            producer.unInit();
            producer = null;
        }
    }

    public void release() {
        if (stream != null) {
            stream.close();
            stream = null;
        }
        if (storyboard != null) {
            storyboard.unInit();
            storyboard = null;
        }
        listener = null;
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
            l.onProgress(progress / 100f);
        } else if (status == QSessionState.STATUS_TYPE_STOPPED) {
            if (error == QProducer.ERR_NONE) {
                l.onFileReady(targetPath);
            } else if (error == QProducer.ERR_CANCELED) {
                l.onFinished();
            } else {
                l.onErrorInfo(error, "reverse export failed: " + error);
            }
        }
    }

    private static String buildTargetPath(String projectPath, String srcPath, QRange range) {
        File dir = projectPath == null ? new File(srcPath).getParentFile() : new File(projectPath).getParentFile();
        String name = new File(srcPath).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        return new File(dir, "reverse_" + name + "_" + range.get(QRange.Q_RANGE_POSITION) + "_" + range.get(QRange.Q_RANGE_LENGTH) + ".mp4").getAbsolutePath();
    }
}
