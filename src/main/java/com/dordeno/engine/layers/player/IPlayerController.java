/*
 * Playback control contract: state queries, seeking, play and pause, volume, duration and current
 * time, and a play range given as start and end or as a VeRange.
 */
package com.dordeno.engine.layers.player;

import com.dordeno.engine.layers.entity.VeRange;

public interface IPlayerController {
    boolean isPlaying();

    boolean isPause();

    boolean isStop();

    void seek(int position);

    void seek(int position, boolean auto);

    int play();

    int pause();

    int setVolume(int nVolume);

    int getPlayerDuration();

    int getCurrentPlayerTime();

    VeRange getPlayerRange();

    int setPlayRange(int nStart, int nEnd);

    int setPlayRange(VeRange veRange, boolean isRefreshPlayerRange);
}
