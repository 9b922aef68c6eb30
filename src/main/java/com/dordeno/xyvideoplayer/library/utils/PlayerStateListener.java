package com.dordeno.xyvideoplayer.library.utils;

/**
 * Told of the player's coarse state.
 */
public interface PlayerStateListener {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;
    /** release() or reset() came while a prepare was pending; the player goes once it is prepared. */
    int STATE_PENDING_RELEASE = 5;

    void onPlayerStateChanged(int state);
}
