package com.dordeno.xyvideoplayer.library.utils;

/**
 * Adds up how much of the media has played: each stretch runs from a start mark to the next stop
 * mark (positions in ms); a stop without a start adds nothing.
 */
public class PositionTracker {
    private long startPosition = -1;
    private long playedMs;

    public void markStart(long position) {
        startPosition = position;
    }

    public void markStop(long position) {
        if (startPosition >= 0 && position > startPosition) {
            playedMs += position - startPosition;
        }
        startPosition = -1;
    }

    public void reset() {
        startPosition = -1;
        playedMs = 0;
    }

    /**
     * The played time so far, ms.
     */
    public long getPositionOffset() {
        return playedMs;
    }
}
