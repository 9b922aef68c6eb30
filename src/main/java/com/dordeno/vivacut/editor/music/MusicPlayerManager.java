/*
 * Plays one music track at a time, driven by MusicEvent posts on the EventBus, and reports back
 * through MusicProgressEvent posts. Requests arrive in onEventMainThread. Loading and timed work
 * go through PlayerHandler messages, so prepare, start, pause and progress ticks run in queue
 * order. A new track is prepared asynchronously; the prepared listener records its duration and
 * queues the start, and each progress tick reschedules itself while playing. startPosition and
 * duration bound the playable range: the whole track on first prepare, a trimmed range after
 * applyMusicAction. Release captures the player and runs on the RxJava io scheduler.
 */
package com.dordeno.vivacut.editor.music;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;
import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;

import com.dordeno.vivacut.editor.music.model.MusicData;
import com.dordeno.vivacut.editor.music.model.MusicEvent;
import com.dordeno.vivacut.editor.music.model.MusicProgressEvent;
import com.dordeno.vivacut.editor.util.ScreenOnManager;
import com.dordeno.vivacut.explorer.utils.MediaItemUtils;
import com.dordeno.jallarix.common.LogUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicPlayerManager {

    private static final String TAG = "MusicPlayerManager";
    /**
     * Message codes handled by PlayerHandler: prepare, start, pause, stop (MSG_RELEASE) and one
     * progress tick.
     */
    private static final int MSG_PREPARE = 4096;
    private static final int MSG_START_PLAY = 4097;
    private static final int MSG_PAUSE = 4098;
    private static final int MSG_RELEASE = 4099;
    private static final int MSG_PROGRESS = 4100;
    /**
     * Track loaded into the player. It is matched against requests by isCurrentMusic, and a
     * release clears it only if it is still the track captured when that release was scheduled.
     */
    private MusicData currentMusic;
    private MediaPlayer mediaPlayer;
    /**
     * True when the trimmed range differs from the full track by more than 100 ms. The end of such
     * a range is then detected by progress ticks instead of the completion listener.
     */
    private boolean isClipped;
    /**
     * Set when an untrimmed track plays to its end, so the next play request prepares the source
     * again instead of resuming.
     */
    private boolean needReload;
    private Activity mActivity;
    /**
     * Range in milliseconds: playback starts or rewinds to startPosition, and reaching duration
     * counts as the end.
     */
    private int startPosition = 0;
    private int duration = 0;
    private boolean hasStartOffset;
    private PlayerHandler handler;
    /**
     * Limits the range reset in the prepared listener to the first prepare after MSG_PREPARE, so a
     * reload after completion keeps the trimmed range.
     */
    private boolean isFirstPrepare = true;
    @SuppressWarnings("FieldCanBeLocal")
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Trimmed ranges are rewound by reportProgress, so only a full-length track is handled
            // here: it is marked for reload, rewound and end event type 3 is posted.
            if (!isClipped) {
                needReload = true;
                if (currentMusic != null) {
                    try {
                        // An IllegalArgumentException from here is ignored; needReload is already
                        // set, so the next play still reloads.
                        mediaPlayer.seekTo(startPosition);
                        EventBus.getDefault().post(new MusicProgressEvent(currentMusic, 3));
                    } catch (IllegalArgumentException e) {
                        // ignored
                    }
                }
            }
        }
    };
    @SuppressWarnings("FieldCanBeLocal")
    private MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Only the first prepare of a track resets the range to the whole track and posts type
            // 1 with its duration.
            if (isFirstPrepare) {
                isFirstPrepare = false;
                startPosition = 0;
                duration = mp.getDuration();
                MusicProgressEvent progressEvent = new MusicProgressEvent(currentMusic, 1);
                progressEvent.setDuration(duration);
                EventBus.getDefault().post(progressEvent);
            }
            // Every prepare, first or reload, queues the start 50 ms later through the handler
            // instead of starting inside the callback.
            handler.sendEmptyMessageDelayed(MSG_START_PLAY, 50);
        }
    };
    @SuppressWarnings("FieldCanBeLocal")
    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Returning false makes MediaPlayer go on to call the completion listener after the
            // error.
            LogUtils.i(TAG, "onError:" + what + ",extra:" + extra);
            return false;
        }
    };
    /**
     * While true, play requests (event type 1) are ignored.
     */
    private boolean isSuspended;

    public MusicPlayerManager(Activity activity) {
        this.mActivity = activity;
        // The default Handler constructor binds to the looper of the thread running this
        // constructor, so all player messages run there.
        handler = new PlayerHandler(this);
        EventBus.getDefault().register(this);
        resetPlayer();
    }

    /**
     * Builds a fresh player with the shared listeners. Errors from resetting or releasing the old
     * one are swallowed, so a player in a bad state is still replaced.
     */
    public final void resetPlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.release();
            } catch (Exception ignored) {
            }
            mediaPlayer = null;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnErrorListener(errorListener);
        mediaPlayer.setOnPreparedListener(preparedListener);
    }

    private void prepareSource(String path) {
        try {
            // A fresh player is always idle when setDataSource is called. prepareAsync returns at
            // once, and the prepared listener continues the load.
            resetPlayer();
            needReload = false;
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Seeks to startPosition, and again if the position is already at or past duration. An already
     * playing player is left alone, but the next progress tick is still scheduled.
     */
    private void startPlayback() {
        MediaItemUtils.prepareForPlayback(mActivity);
        if (mediaPlayer != null && !isPlaying()) {
            try {
                if (startPosition >= 0) {
                    mediaPlayer.seekTo(startPosition);
                }
                if (getCurrentPosition() >= duration) {
                    mediaPlayer.seekTo(startPosition);
                }
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        handler.sendEmptyMessageDelayed(MSG_PROGRESS, getUpdateDelay());
    }

    /**
     * Unlike startPlayback, keeps the current position unless it has reached duration, so a paused
     * track continues where it stopped.
     */
    private void resumePlayback() {
        MediaItemUtils.prepareForPlayback(mActivity);
        if (mediaPlayer != null && !isPlaying()) {
            try {
                if (getCurrentPosition() >= duration) {
                    mediaPlayer.seekTo(startPosition);
                }
                mediaPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        handler.sendEmptyMessageDelayed(MSG_PROGRESS, getUpdateDelay());
    }

    /**
     * Example: sec 17000 with startPosition 18000 seeks to 18000. Like the other start helpers, it
     * does nothing to a player that is already playing.
     */
    private void seekAndPlay(int sec) {
        MediaItemUtils.prepareForPlayback(mActivity);
        if (mediaPlayer != null && !isPlaying()) {
            try {
                // never seek before the start position
                if (sec >= startPosition) {
                    mediaPlayer.seekTo(sec);
                } else {
                    mediaPlayer.seekTo(startPosition);
                }

                mediaPlayer.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        handler.sendEmptyMessageDelayed(MSG_PROGRESS, getUpdateDelay());
    }

    /**
     * Pausing also drops the keep-screen-on request. Progress ticks are stopped by the MSG_PAUSE
     * handler, not here.
     */
    private void pausePlayback() {
        ScreenOnManager.updateKeepScreenOn(false, mActivity);
        if (mediaPlayer != null) {
            try {
                mediaPlayer.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private void stopPlayback() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        ScreenOnManager.updateKeepScreenOn(false, mActivity);
    }

    /**
     * A position of -1 means it could not be read, and the tick is dropped without rescheduling.
     * Otherwise type 2 is posted with the position on every tick.
     */
    private void reportProgress() {
        if (mediaPlayer != null) {
            if (getCurrentPosition() >= 0) {
                // A trimmed range that reaches duration rewinds, queues a pause and posts end type
                // 3.
                if (getCurrentPosition() >= duration && isClipped) {
                    mediaPlayer.seekTo(startPosition);
                    handler.sendEmptyMessage(MSG_PAUSE);
                    EventBus.getDefault().post(new MusicProgressEvent(currentMusic, 3));
                }
                // The tick chain continues only while playing, and keeps the screen on meanwhile.
                if (isPlaying()) {
                    handler.sendEmptyMessageDelayed(MSG_PROGRESS, getUpdateDelay());
                    ScreenOnManager.updateKeepScreenOn(true, mActivity);
                }
                MusicProgressEvent progressEvent = new MusicProgressEvent(currentMusic, 2);
                progressEvent.setProgress(getCurrentPosition());
                EventBus.getDefault().post(progressEvent);
            }
        }
    }

    /**
     * Time left in the range, capped at 300 ms and floored at 0. With duration 10000, position
     * 9850 gives 150, position 2000 gives 300, and any position past duration gives 0.
     */
    private long getUpdateDelay() {
        long delay = 0;
        try {
            // An unreadable position is -1, so this becomes duration + 1 and the cap applies.
            delay = duration - getCurrentPosition();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (delay > 300) {
            delay = 300;
        }
        delay = delay < 0 ? 0 : delay;
        return delay;
    }

    /**
     * Event types: 1 plays, 2 pauses the current track, 3 releases, and 4 and 5 apply a new range
     * through applyMusicAction.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicEvent event) {
        MusicData musicData = event.getMusicData();
        int eventType = event.getEventType();
        switch (eventType) {
            case 1:
                if (musicData != null && !isSuspended) {
                    // When a different track is loaded, type 4 is posted with the requested track
                    // and the old one as target before switching.
                    if (currentMusic == null || isCurrentMusic(musicData)) {
                        // do nothing
                    } else {
                        MusicProgressEvent progressEvent = new MusicProgressEvent(musicData, 4);
                        progressEvent.setTargetMusic(currentMusic);
                        EventBus.getDefault().post(progressEvent);
                    }
                    // Same track: reload it if it played to its end, otherwise resume. A different
                    // track goes through MSG_PREPARE, which replaces currentMusic.
                    if (isCurrentMusic(musicData) && mediaPlayer != null) {
                        if (needReload) {
                            prepareSource(currentMusic.filePath);
                        } else {
                            resumePlayback();
                        }
                    } else {
                        handler.sendMessage(handler.obtainMessage(MSG_PREPARE, musicData));
                    }
                }
                break;
            case 4:
                applyMusicAction(musicData, 1);
                break;
            case 5:
                applyMusicAction(musicData, 2);
                break;
            case 3:
                releasePlayerAsync();
                break;
            case 2:
                if (musicData != null) {
                    if (isCurrentMusic(musicData)) {
                        handler.sendMessage(handler.obtainMessage(MSG_PAUSE));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Changes only the current track: musicData.endMs becomes startPosition and
     * musicData.sourceType becomes duration. Both actions pause first, because the start helpers
     * do nothing while the player is playing.
     */
    private void applyMusicAction(MusicData musicData, int what) {
        if (null == musicData)
            return;
        if (isCurrentMusic(musicData)) {
            startPosition = musicData.endMs;
            duration = musicData.sourceType;
            // Example: a 60000 ms track with duration 59950 differs by 50, so it is not clipped;
            // duration 30000 is clipped.
            isClipped = Math.abs(duration - mediaPlayer.getDuration()) > 100;
            hasStartOffset = startPosition > 0;
            if (what == 1) {
                pausePlayback();
                startPlayback();
            } else if (what == 2) {
                pausePlayback();
                // Plays the last 3000 ms of the range. Duration 20000 seeks to 17000 unless
                // startPosition is later.
                seekAndPlay(duration - 3000);
            }
        }
    }

    /**
     * Tracks match on title, artist and startMs, not on object identity or file path. The result
     * is false when nothing is loaded.
     */
    private boolean isCurrentMusic(MusicData musicData) {
        return (currentMusic != null && currentMusic.title.equals(musicData.title)
                && currentMusic.artist.equals(musicData.artist)
                && currentMusic.startMs == musicData.startMs);
    }

    /**
     * Returns -1 when the player state does not allow reading the position; reportProgress skips
     * the tick on that value.
     */
    private int getCurrentPosition() {
        int pos = -1;
        try {
            pos = mediaPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            // do nothing
        }
        return pos;
    }

    /**
     * False for a null player or for one whose state makes isPlaying throw.
     */
    private boolean isPlaying() {
        boolean isPlaying = false;
        try {
            isPlaying = mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            // do nothing
        }
        return isPlaying;
    }

    /**
     * Clears queued messages so no prepare, start or tick runs against the player being released.
     * It then releases the player and track captured here on the RxJava io scheduler; any error
     * just ends the task.
     */
    private void releasePlayerAsync() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        final MediaPlayer player = mediaPlayer;
        final MusicData music = currentMusic;
        Completable.fromAction(new Action() {
                    @Override
                    public void run() throws Exception {
                        releasePlayer(player, music);
                    }
                })
                .onErrorComplete()
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Releases the current player on the calling thread; ReleasePlayerTask calls this.
     */
    final void releasePlayer() throws Exception {
        releasePlayer(mediaPlayer, currentMusic);
    }

    /**
     * Clearing currentMusic only when it still equals the captured track keeps a track loaded in
     * the meantime current.
     */
    private void releasePlayer(MediaPlayer player, MusicData music) {
        if (player != null) {
            try {
                player.stop();
                player.reset();
                player.release();
                if (currentMusic == music) {
                    currentMusic = null;
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Suspending releases the player; resuming builds a fresh player with no source.
     */
    public void setSuspended(boolean suspended) {
        this.isSuspended = suspended;
        if (suspended) {
            release();
        } else {
            resetPlayer();
        }
    }

    /**
     * Queued messages are dropped only when a track is loaded. If a player exists, type 4 is
     * posted with no track and the current one as target before the release.
     */
    public void release() {
        if (handler != null && currentMusic != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (this.mediaPlayer != null) {
            MusicProgressEvent progressEvent = new MusicProgressEvent(null, 4);
            progressEvent.setTargetMusic(currentMusic);
            EventBus.getDefault().post(progressEvent);
        }
        releasePlayerAsync();
    }

    /**
     * Drops the handler, clears currentMusic before releasing so no track stays current, and stops
     * receiving events.
     */
    public void onDetach() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        currentMusic = null;
        releasePlayerAsync();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Holds the manager weakly so queued messages do not keep it alive. Messages that arrive after
     * it is collected are dropped.
     */
    private static class PlayerHandler extends Handler {
        private WeakReference<MusicPlayerManager> playerRef;

        PlayerHandler(MusicPlayerManager player) {
            playerRef = new WeakReference<>(player);
        }

        @Override
        public void handleMessage(Message msg) {
            MusicPlayerManager player = playerRef.get();
            if (player == null) {
                return;
            }
            switch (msg.what) {
                case MSG_PREPARE:
                    if (player.mediaPlayer == null) {
                        player.resetPlayer();
                    }
                    // Resetting the clip flags and isFirstPrepare makes the prepared listener take
                    // the full length of the new track as the range.
                    player.isClipped = false;
                    player.hasStartOffset = false;
                    player.isFirstPrepare = true;
                    player.currentMusic = (MusicData) msg.obj;
                    player.prepareSource(player.currentMusic.filePath);
                    break;
                case MSG_START_PLAY:
                    player.startPlayback();
                    break;
                case MSG_PAUSE:
                    // Removing pending ticks stops progress reports while paused.
                    removeMessages(MSG_PROGRESS);
                    player.pausePlayback();
                    break;
                case MSG_RELEASE:
                    removeMessages(MSG_PROGRESS);
                    player.stopPlayback();
                    break;
                case MSG_PROGRESS:
                    // Removing pending ticks first leaves a single tick chain even if several were
                    // queued.
                    removeMessages(MSG_PROGRESS);
                    player.reportProgress();
                    break;
            }
        }
    }

}
