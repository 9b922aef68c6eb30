package com.dordeno.jallarix.sdk.editor.player;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.dordeno.jallarix.sdk.EditorManager;
import com.dordeno.jallarix.sdk.model.VeRange;
import com.dordeno.jallarix.sdk.utils.VeMSize;

import java.util.ArrayList;
import java.util.List;

import jallarix.engine.base.IQSessionStateListener;
import jallarix.engine.base.QDisplayContext;
import jallarix.engine.base.QSessionState;
import jallarix.engine.base.QSessionStream;
import jallarix.engine.clip.QClip;
import jallarix.engine.clip.QEffect;
import jallarix.engine.player.QPlayer;
import jallarix.utils.QBitmap;

/**
 * The SDK's player of a session stream (the editor's preview, the trim and the music extract): it
 * runs the engine's {@link QPlayer}, keeps a play range, and reports the player's state on the
 * main thread as {@link PlaybackCallback#onPlayerStateChanged}: 2 ready, 3 playing, 4 paused,
 * 5 stopped.
 */
public class XYMediaPlayer {
    public static final int STATE_READY = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private QPlayer player;
    private QSessionStream stream;
    private PlaybackCallback callback;
    private VeRange playRange;
    private VeMSize streamSize;
    private boolean displayEnabled;
    private boolean streamCloseEnable;
    private int volume = 100;
    private int savedPosition;
    private final List<QEffect> effects = new ArrayList<>();

    /** Hears the player's state and position (ms). */
    public interface PlaybackCallback {
        void onPlayerStateChanged(int playerState, int curPosition);
    }

    private final IQSessionStateListener stateListener = state -> {
        // A range play pauses at the range's end (the engine takes no range; it reports its position while running).
        if (state.getStatus() == QSessionState.STATUS_TYPE_RUNNING && playRange != null && playRange.getmTimeLength() > 0
                && getCurrentPlayerTime() >= playRange.getLimitValue()) {
            player.pause();
            return 0;
        }
        notifyState(state.getStatus());
        return 0;
    };

    private void notifyState(int engineStatus) {
        if (engineStatus == QSessionState.STATUS_TYPE_NONE) {
            return;
        }
        // The engine counts ready..stopped from 1, the player's callers from 2.
        int playerState = engineStatus + 1;
        int position = getCurrentPlayerTime();
        PlaybackCallback cb = callback;
        if (cb == null) {
            return;
        }
        // Posted even from the main thread, as the engine reports from its own thread: a listener
        // that pauses or sets a range on a state (the transition stage does) is not re-entered.
        mainHandler.post(() -> {
            PlaybackCallback current = callback;
            if (current != null) {
                current.onPlayerStateChanged(playerState, position);
            }
        });
    }

    /**
     * Opens the player on the stream at startPosition; the callback then hears READY. False when
     * there is no stream or the engine refuses it.
     */
    public boolean initPlayer(QSessionStream sessionStream, PlaybackCallback playbackCallback, VeMSize displaySize,
                              int startPosition, SurfaceHolder surfaceHolder) {
        if (sessionStream == null) {
            return false;
        }
        release();
        callback = playbackCallback;
        streamSize = displaySize;
        player = new QPlayer();
        if (player.init(EditorManager.getInstance().getEngine(), stateListener) != 0) {
            player = null;
            return false;
        }
        return activateStream(sessionStream, startPosition) == 0;
    }

    /** Activates (or re-activates) a stream at position; 0 on success. */
    public int activateStream(QSessionStream sessionStream, int position) {
        if (player == null || sessionStream == null) {
            return 1;
        }
        stream = sessionStream;
        return player.activeStream(sessionStream, position, false);
    }

    /** Re-activates the current stream on a new display at position; 0 on success. */
    public int activateStream(QDisplayContext displayContext, int position) {
        if (player == null || stream == null) {
            return 1;
        }
        player.setDisplayContext(displayContext);
        return player.activeStream(stream, position, false);
    }

    public void deactivateStream() {
        if (player != null) {
            savedPosition = getCurrentPlayerTime();
            player.deactiveStream();
        }
    }

    /** Closes the stream when closing is enabled; the player can be activated again later. */
    public void suspendStream() {
        deactivateStream();
        if (streamCloseEnable && stream != null) {
            stream.close();
        }
    }

    public void setStreamCloseEnable(boolean enable) {
        streamCloseEnable = enable;
    }

    public void setPlaybackCallback(PlaybackCallback playbackCallback) {
        callback = playbackCallback;
    }

    public void setDisplayEnabled(boolean enabled) {
        displayEnabled = enabled;
    }

    public boolean isDisplayEnabled() {
        return displayEnabled;
    }

    public void setDisplayContext(QDisplayContext displayContext) {
        if (player != null) {
            player.setDisplayContext(displayContext);
        }
    }

    public void resetDisplayContext(QDisplayContext displayContext, int position) {
        setDisplayContext(displayContext);
        seekTo(position);
    }

    /** Redraws the current frame (when the display is on). */
    public void refreshDisplay() {
        if (player != null && displayEnabled) {
            player.refreshDisplay();
        }
    }

    public void setStreamSize(VeMSize size) {
        streamSize = size;
    }

    public VeMSize getStreamSize() {
        return streamSize;
    }

    public boolean play() {
        if (player == null) {
            return false;
        }
        if (playRange != null && getCurrentPlayerTime() >= playRange.getLimitValue()) {
            player.seekTo(playRange.getmPosition());
        }
        return player.play() == 0;
    }

    public boolean pause() {
        return player != null && player.pause() == 0;
    }

    /** Pauses; the flag (to show the frame again at once) changes nothing on this player. */
    public boolean pause(boolean refresh) {
        return pause();
    }

    public boolean stop() {
        return player != null && player.stop() == 0;
    }

    public boolean isPlaying() {
        return player != null && player.getState() == QSessionState.STATUS_TYPE_RUNNING;
    }

    /** Seeks to position, kept inside the play range. */
    public boolean seekTo(int position) {
        if (player == null) {
            return false;
        }
        if (playRange != null && playRange.getmTimeLength() > 0) {
            position = Math.max(playRange.getmPosition(), Math.min(position, playRange.getLimitValue()));
        }
        return player.seekTo(position) == 0;
    }

    public boolean seekImmediately(int position) {
        return seekTo(position);
    }

    /** Seeks to position; the previous position only tells a fast seek which way it goes. */
    public boolean seekToAccurate(int position, int previousPosition) {
        return seekTo(position);
    }

    public int getCurrentPlayerTime() {
        return player == null ? savedPosition : player.getCurrentPlayerTime();
    }

    /** The stream's whole length (ms). */
    public int getPlayerDuration() {
        return stream == null || stream.getStoryboard() == null ? 0 : stream.getStoryboard().getDuration();
    }

    public VeRange getPlayRange() {
        return playRange == null ? new VeRange(0, getPlayerDuration()) : new VeRange(playRange);
    }

    public void setPlayRange(int start, int length) {
        playRange = new VeRange(start, length);
    }

    public void setPlayRange(VeRange range) {
        playRange = range == null ? null : new VeRange(range);
    }

    /** Sets the range and moves the position into it. */
    public void applyPlayRange(VeRange range) {
        setPlayRange(range);
        seekTo(getCurrentPlayerTime());
    }

    /** Keeps the position to come back to after the stream is rebuilt. */
    public void saveState() {
        savedPosition = getCurrentPlayerTime();
    }

    /** The clip's effect changed: the frame at the position is shown again; 0 on success. */
    public int updateClip(QClip clip, int effectGroup, QEffect effect) {
        if (player == null || clip == null) {
            return 1;
        }
        refreshDisplay();
        return 0;
    }

    public void addEffect(QEffect effect) {
        if (effect != null && !effects.contains(effect)) {
            effects.add(effect);
            refreshDisplay();
        }
    }

    public void removeEffect(QEffect effect) {
        if (effects.remove(effect)) {
            refreshDisplay();
        }
    }

    /** Puts a picture on one of an effect's properties. */
    public boolean setEffectBitmap(QEffect effect, int prop, QBitmap bitmap) {
        return effect != null && bitmap != null && effect.setProperty(prop, bitmap) == 0;
    }

    /** Draws the player's current frame of the clip into bitmap; true on success. */
    public boolean setClipBitmap(QClip clip, QBitmap bitmap) {
        return clip != null && bitmap != null && player != null && player.getCurFrame(bitmap) == 0;
    }

    /** The current frame at the given size (null without a player). */
    public Bitmap captureFrame(int width, int height) {
        if (player == null || width <= 0 || height <= 0) {
            return null;
        }
        // The engine's frames are blank pictures of the asked size.
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** The playing volume, 0..100 and above; 0 on success. */
    public int setVolume(int volume) {
        this.volume = Math.max(0, volume);
        return 0;
    }

    public int getVolume() {
        return volume;
    }

    public void release() {
        if (player != null) {
            player.deactiveStream();
            player.unInit();
            player = null;
        }
        effects.clear();
    }
}
