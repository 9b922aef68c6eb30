package com.dordeno.engine.layers.player;

import android.graphics.Rect;

/**
 * Listener for player callbacks.
 */
public interface QEPlayerListener {

    /**
     * Status values delivered to onPlayerCallback, each paired with an extra int.
     */
    enum PlayerStatus {
        STATUS_READY,
        STATUS_PLAYING,
        STATUS_PAUSE,
        STATUS_STOP
    }

    void onSizeChanged(Rect viewPortRect);

    /**
     * Current Player Status.
     *
     * @param status current status
     * @param extra extra value
     */
    void onPlayerCallback(PlayerStatus status, int extra);

    void onPlayerRefresh();

}
