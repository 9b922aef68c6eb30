// Stand-in for the native video engine SDK (proprietary, not on any registry): a plain Java class with the
// members the project calls; it keeps what is set and hands it back, and renders nothing.
package jallarix.engine.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import jallarix.engine.QEngine;
import jallarix.engine.aecomp.QAEBaseComp;
import jallarix.engine.base.IQSessionStateListener;
import jallarix.engine.base.QDisplayContext;
import jallarix.engine.base.QSessionState;
import jallarix.engine.base.QSessionStream;
import jallarix.utils.QBitmap;

/**
 * The player of a session stream. The stand-in shows no frames: it keeps a position that moves with the
 * clock while playing (up to the storyboard's length), reports its state to the listener (while playing,
 * its running position every 40 ms on the looper play was called on), and gives blank frames.
 */
public class QPlayer {
    private QEngine engine;
    private IQSessionStateListener listener;
    private QSessionStream stream;
    private QDisplayContext displayContext;
    private int status = QSessionState.STATUS_TYPE_NONE;
    private int position;
    private long playStartClock;
    private int playStartPosition;
    private Handler progressHandler;
    /** While running, reports the position; at the end getCurrentPlayerTime stops and reports that. */
    private final Runnable progressReport = new Runnable() {
        @Override
        public void run() {
            synchronized (QPlayer.this) {
                if (status == QSessionState.STATUS_TYPE_RUNNING && getCurrentPlayerTime() < getDuration()) {
                    notifyListener();
                    progressHandler.postDelayed(this, 40);
                }
            }
        }
    };

    public QPlayer() {
    }

    public int init(QEngine engine, IQSessionStateListener listener) {
        this.engine = engine;
        this.listener = listener;
        return 0;
    }

    public int unInit() {
        deactiveStream();
        listener = null;
        return 0;
    }

    public int activeStream(QSessionStream stream, int position, boolean seek) {
        if (stream == null) {
            return 1;
        }
        this.stream = stream;
        this.displayContext = stream.getDisplayContext();
        this.position = Math.max(0, Math.min(position, getDuration()));
        setStatus(QSessionState.STATUS_TYPE_READY);
        return 0;
    }

    public int deactiveStream() {
        stream = null;
        status = QSessionState.STATUS_TYPE_NONE;
        return 0;
    }

    public QSessionStream getStream() {
        return stream;
    }

    public int setDisplayContext(QDisplayContext displayContext) {
        this.displayContext = displayContext;
        return 0;
    }

    public QDisplayContext getDisplayContext() {
        return displayContext;
    }

    private int getDuration() {
        return stream == null || stream.getStoryboard() == null ? 0 : stream.getStoryboard().getDuration();
    }

    public synchronized int play() {
        if (stream == null) {
            return 1;
        }
        playStartPosition = getCurrentPlayerTime();
        playStartClock = SystemClock.uptimeMillis();
        setStatus(QSessionState.STATUS_TYPE_RUNNING);
        if (progressHandler == null && Looper.myLooper() != null) {
            progressHandler = new Handler(Looper.myLooper());
        }
        if (progressHandler != null) {
            progressHandler.removeCallbacks(progressReport);
            progressHandler.postDelayed(progressReport, 40);
        }
        return 0;
    }

    public synchronized int pause() {
        position = getCurrentPlayerTime();
        setStatus(QSessionState.STATUS_TYPE_PAUSED);
        return 0;
    }

    public synchronized int stop() {
        position = getCurrentPlayerTime();
        setStatus(QSessionState.STATUS_TYPE_STOPPED);
        return 0;
    }

    public synchronized int seekTo(int time) {
        position = Math.max(0, Math.min(time, getDuration()));
        playStartPosition = position;
        playStartClock = SystemClock.uptimeMillis();
        notifyListener();
        return 0;
    }

    /** Draws the current frame again (blank here); the state and position stay, so no listener hears it. */
    public synchronized int refreshDisplay() {
        return stream == null ? 1 : 0;
    }

    /** The position in ms: while playing it moves with the clock and stops at the end. */
    public synchronized int getCurrentPlayerTime() {
        if (status == QSessionState.STATUS_TYPE_RUNNING) {
            int now = playStartPosition + (int) (SystemClock.uptimeMillis() - playStartClock);
            if (now >= getDuration()) {
                position = getDuration();
                status = QSessionState.STATUS_TYPE_STOPPED;
                notifyListener();
            } else {
                position = now;
            }
        }
        return position;
    }

    public synchronized int getState() {
        getCurrentPlayerTime();
        return status;
    }

    /** Draws the composition's frame at a time into bitmap: blank here; returns the time drawn, or -1. */
    public int getCurCompFrame(QAEBaseComp comp, int time, QBitmap bitmap) {
        if (comp == null || bitmap == null || bitmap.isRecycled()) {
            return -1;
        }
        bitmap.fillColor(0, null, null, 0);
        return time;
    }

    /** Draws the current frame into bitmap: blank here; returns 0. */
    public int getCurFrame(QBitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return 1;
        }
        bitmap.fillColor(0, null, null, 0);
        return 0;
    }

    private void setStatus(int status) {
        this.status = status;
        notifyListener();
    }

    private void notifyListener() {
        IQSessionStateListener l = listener;
        if (l != null) {
            int duration = getDuration();
            l.onSessionStatus(new QSessionState(status, 0,
                    duration > 0 ? (int) (100L * position / duration) : 0, null));
        }
    }
}
