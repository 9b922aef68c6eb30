package com.dordeno.vivacut.editor.player.seek;

import com.dordeno.jallarix.common.LogUtils;
import com.dordeno.jallarix.sdk.editor.player.XYMediaPlayer;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

// Runs seeks on a single worker thread; a queued task always applies the latest pending position.
public class PlayerSeekThread {

    /**
     * Selects the seek that also passes the previous position.
     */
    private boolean accurate;

    private volatile WeakReference<XYMediaPlayer> playerRef;
    /**
     * -1 means no seek requested yet, so seekTo(-1) before any other request is ignored.
     */
    private volatile int pendingPosition = -1;
    /**
     * One shared task instance lets seekTo test the queue for it and avoid queueing duplicates.
     */
    private Runnable seekTask = new SeekTask(this);
    /**
     * Passed to seekToAccurate as the previous position; it is -1 on the first accurate seek.
     */
    private volatile int lastPosition = -1;
    private ThreadPoolExecutor executor;

    /**
     * @param accurate true to seek with the previous position as well, otherwise a plain seek
     */
    public PlayerSeekThread(boolean accurate) {
        this.accurate = accurate;
        // at most one worker thread, ended once idle, with an unbounded task queue
        executor = new ThreadPoolExecutor(0, 1, 0L,
                TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * Holds the player weakly, so once it is collected refresh returns without seeking.
     */
    public void setPlayer(XYMediaPlayer player) {
        if (playerRef != null) {
            playerRef.clear();
        }
        playerRef = new WeakReference<>(player);
    }

    public boolean hasPlayer() {
        return playerRef != null && playerRef.get() != null;
    }

    final void refresh() {
        if (playerRef == null || playerRef.get() == null) {
            return;
        }
        final int position;
        synchronized (this) {
            position = pendingPosition;
        }
        LogUtils.i("PlayerSeekThread", " Wanna Seek position:" + position);

        if (!accurate) {
            synchronized (this) {
                XYMediaPlayer player = playerRef.get();
                if (player != null) {
                    long sTime = System.currentTimeMillis();
                    LogUtils.e("PlayerSeekThread", "----->Seek start");
                    player.seekTo(position);
                    LogUtils.e("PlayerSeekThread", " Seek end ----> consume:" + (System.currentTimeMillis() - sTime));
                }
            }
        } else {
            synchronized (this) {
                XYMediaPlayer player = playerRef.get();
                if (player != null) {
                    player.seekToAccurate(position, lastPosition);
                }
            }
        }
        // Recorded after every attempt, even if the player vanished between the checks.
        lastPosition = position;
    }

    /**
     * @param positionInMs seek position in player
     */
    public void seekTo(int positionInMs) {
        // Compares with the last requested position, not the applied one: seekTo(100) twice in a
        // row seeks once.
        if (positionInMs == pendingPosition) {
            return;
        }
        pendingPosition = positionInMs;
        // A queued task reads pendingPosition only when it runs. seekTo(100), seekTo(200),
        // seekTo(300) while the worker is busy leave one task, which seeks to 300. A task already
        // running is not in the queue, so a new one is added.
        if (!executor.getQueue().contains(seekTask)) {
            executor.execute(seekTask);
        }
    }

    /**
     * Whether a seek task is waiting in the queue
     *
     * @return true if a seek task is queued
     */
    public boolean isRunning() {
        // False while the task is executing; only a waiting task counts.
        return executor.getQueue().contains(seekTask);
    }

    /**
     * Clear task in queue
     */
    public void clear() {
        // pendingPosition is kept, so a later seekTo with that same value is ignored.
        executor.getQueue().clear();
    }

}
