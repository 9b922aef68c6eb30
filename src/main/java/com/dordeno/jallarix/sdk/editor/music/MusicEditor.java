package com.dordeno.jallarix.sdk.editor.music;

import com.dordeno.jallarix.sdk.editor.player.XYMediaPlayer;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.schedulers.Schedulers;

/**
 * Seeks a player while a range handle is dragged: the drag posts one seek event per move, and the
 * player is moved to each event's position as fast as it can follow; moves it can't keep up with
 * are dropped for the latest. Mode 1 seeks to the exact position, mode 0 to the nearest quick one.
 */
public class MusicEditor {
    private volatile XYMediaPlayer player;
    private volatile int mode;
    private FlowableEmitter<SeekEvent> emitter;
    private final Flowable<SeekEvent> seekFlowable;

    public MusicEditor() {
        seekFlowable = Flowable.<SeekEvent>create(e -> emitter = e, BackpressureStrategy.LATEST)
                .observeOn(Schedulers.io(), false, 1)
                .doOnNext(this::seek);
    }

    /**
     * The seek events, each one already applied to the player; request one at a time.
     */
    public Flowable<SeekEvent> getSeekFlowable() {
        return seekFlowable;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setPlayer(XYMediaPlayer player) {
        this.player = player;
    }

    public void postSeekEvent(SeekEvent event) {
        if (emitter != null) {
            emitter.onNext(event);
        }
    }

    /**
     * The drag ended: the player is let go.
     */
    public void finishSeek() {
        player = null;
    }

    private void seek(SeekEvent event) {
        XYMediaPlayer target = player;
        if (target == null) {
            return;
        }
        if (mode == 1 || event.accurate) {
            target.seekImmediately(event.position);
        } else {
            target.seekTo(event.position);
        }
    }

    public static class SeekEvent {
        public final int position;
        public final boolean accurate;

        public SeekEvent(int position, boolean accurate) {
            this.position = position;
            this.accurate = accurate;
        }
    }
}
