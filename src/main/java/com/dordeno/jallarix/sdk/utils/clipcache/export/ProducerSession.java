package com.dordeno.jallarix.sdk.utils.clipcache.export;

import android.os.Handler;
import android.os.Looper;

import com.dordeno.jallarix.sdk.utils.export.ExportListener;

import jallarix.engine.QEngine;
import jallarix.engine.base.IQSessionStateListener;
import jallarix.engine.base.QSessionState;
import jallarix.engine.base.QSessionStream;
import jallarix.engine.producer.QProducer;
import jallarix.engine.storyboard.QStoryboard;

/**
 * A storyboard written to targetPath through the engine's producer. The listener hears, on the main
 * thread, onStarted, onProgress (in the subclass's scale), then onFileReady with the file,
 * onErrorInfo on a failure, or onFinished once cancel stopped it (the producer leaves no file then).
 */
public abstract class ProducerSession implements IQSessionStateListener {

    protected final QEngine engine;
    protected final Handler mainHandler = new Handler(Looper.getMainLooper());
    protected ExportListener listener;
    protected QSessionStream stream;
    protected QProducer producer;
    protected String targetPath;
    private final String name;

    protected ProducerSession(QEngine engine, String name) {
        this.engine = engine;
        this.name = name;
    }

    public void setListener(ExportListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        if (producer != null) {
            producer.cancel();
        }
    }

    /** Opens a stream of the storyboard at that size (0: its own) and starts writing targetPath; 0 once it runs. */
    protected int startProducer(QStoryboard storyboard, int width, int height) {
        stream = new QSessionStream();
        int res = stream.open(storyboard, width, height, null);
        if (res != 0) {
            return res;
        }
        producer = new QProducer();
        producer.init(engine, this);
        producer.setProperty(QProducer.PROP_PRODUCER_TARGET_FILE, targetPath);
        res = producer.activeStream(stream);
        return res != 0 ? res : producer.start();
    }

    /** The engine's progress (0-100) in the listener's scale. */
    protected abstract float toProgress(int progress);

    /** Runs once the producer stopped, before the listener hears how. */
    protected void onStopped(ExportListener l, int error) {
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
            l.onProgress(toProgress(progress));
        } else if (status == QSessionState.STATUS_TYPE_STOPPED) {
            onStopped(l, error);
            if (error == QProducer.ERR_NONE) {
                l.onFileReady(targetPath);
            } else if (error == QProducer.ERR_CANCELED) {
                l.onFinished();
            } else {
                l.onErrorInfo(error, name + " failed: " + error);
            }
        }
    }
}
