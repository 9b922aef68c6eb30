// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.producer;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import jallarix.engine.QEngine;
import jallarix.engine.base.IQSessionStateListener;
import jallarix.engine.base.QSessionState;
import jallarix.engine.base.QSessionStream;
import jallarix.engine.storyboard.QProjectData;

/**
 * The producer (export) of a session stream. The stand-in encodes no video: on start it writes the target
 * file from the storyboard's data (as QProjectData saves it) on a worker thread, a step of progress every 20 ms,
 * and reports progress to the listener, then the stop with its error code (0 on success). A start on a thread
 * with a looper hears the reports there, one at a time: the next step waits until the last report was heard.
 */
public class QProducer {
    public static final int PROP_PRODUCER_TARGET_FILE = 0x5001;   // String
    public static final int ERR_NONE = 0;
    public static final int ERR_NO_STREAM = 0x8001;
    public static final int ERR_WRITE = 0x8002;
    public static final int ERR_CANCELED = 0x8003;

    private QEngine engine;
    private IQSessionStateListener listener;
    private QSessionStream stream;
    private String targetFile;
    private volatile boolean canceled;
    private volatile boolean paused;
    private Thread worker;
    private Handler callbackHandler;
    private final QProducerErrInfo errInfo = new QProducerErrInfo();

    public QProducer() {
    }

    public int init(QEngine engine, IQSessionStateListener listener) {
        this.engine = engine;
        this.listener = listener;
        return 0;
    }

    public int unInit() {
        cancel();
        stream = null;
        return 0;
    }

    public int setProperty(int id, Object value) {
        if (id == PROP_PRODUCER_TARGET_FILE) {
            targetFile = (String) value;
            return 0;
        }
        return 1;
    }

    public Object getProperty(int id) {
        return id == PROP_PRODUCER_TARGET_FILE ? targetFile : null;
    }

    public int activeStream(QSessionStream stream) {
        this.stream = stream;
        return stream == null ? ERR_NO_STREAM : 0;
    }

    public int deactiveStream() {
        stream = null;
        return 0;
    }

    public QProducerErrInfo getErrInfo() {
        return errInfo;
    }

    public synchronized int start() {
        if (stream == null || stream.getStoryboard() == null || targetFile == null) {
            return ERR_NO_STREAM;
        }
        canceled = false;
        paused = false;
        callbackHandler = Looper.myLooper() == null ? null : new Handler(Looper.myLooper());
        worker = new Thread(this::produce, "QProducer");
        worker.setDaemon(true);
        worker.start();
        return 0;
    }

    public int pause() {
        paused = true;
        return 0;
    }

    public int resume() {
        paused = false;
        return 0;
    }

    public int cancel() {
        canceled = true;
        return 0;
    }

    public int stop() {
        return cancel();
    }

    private void produce() {
        report(QSessionState.STATUS_TYPE_READY, 0, 0);
        int err = ERR_NONE;
        for (int p = 0; p < 100 && err == ERR_NONE; p += 10) {
            while (paused && !canceled) {
                sleep();
            }
            if (canceled) {
                err = ERR_CANCELED;
                break;
            }
            report(QSessionState.STATUS_TYPE_RUNNING, 0, p);
            sleep();
            if (p == 50) {
                File f = new File(targetFile);
                if (f.getParentFile() != null) {
                    f.getParentFile().mkdirs();
                }
                if (QProjectData.save(stream.getStoryboard(), targetFile) != 0) {
                    err = ERR_WRITE;
                }
            }
        }
        if (err != ERR_NONE) {
            errInfo.mErrTime = 0;
            new File(targetFile).delete();
        }
        report(QSessionState.STATUS_TYPE_STOPPED, err, err == ERR_NONE ? 100 : 0);
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void report(int status, int err, int progress) {
        IQSessionStateListener l = listener;
        if (l == null) {
            return;
        }
        QSessionState state = new QSessionState(status, err, progress, targetFile);
        Handler handler = callbackHandler;
        if (handler == null) {
            l.onSessionStatus(state);
            return;
        }
        CountDownLatch heard = new CountDownLatch(1);
        boolean posted = handler.post(() -> {
            try {
                l.onSessionStatus(state);
            } finally {
                heard.countDown();
            }
        });
        try {
            if (posted) {
                heard.await();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Where an export failed: time, audio/video errors, the clips around it, a hardware exception. */
    public static class QProducerErrInfo {
        public int mErrTime;
        public int mAPrcErr;
        public int mVDecErr;
        public int mVPrcErr;
        public boolean mbTransition;
        public int mLeftClipIndex;
        public int mRightClipIndex;
        public int mClipIndex;
        public int mHWException;

        public QProducerErrInfo() {
        }
    }
}
