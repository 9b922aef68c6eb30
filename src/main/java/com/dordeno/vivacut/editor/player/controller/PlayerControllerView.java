package com.dordeno.vivacut.editor.player.controller;

import android.view.View;

/**
 * NormalControllerViewView looks up its child views in bindPlayer, so call bindPlayer before
 * setPlaying, setMaxProgress or updateProgress to avoid null views.
 */
public interface PlayerControllerView {
    /**
     * Binds the player this view reads its duration and time from.
     *
     * @param player
     */
    void bindPlayer(PlayerControl player);

    /**
     * Switches the progress time format and shows the given progress again.
     *
     * @param timeFormat
     * @param timeDuration
     */
    void setTimeFormat(boolean timeFormat, int timeDuration);

    /**
     * Sets the duration shown by the view.
     *
     * @param progress
     */
    void setMaxProgress(int progress);

    /**
     * Updates the shown progress; when notifyOfNewTracker is false the value goes through an observable stream.
     *
     * @param progress
     * @param notifyOfNewTracker
     */
    void updateProgress(int progress, boolean notifyOfNewTracker);

    /**
     * Switches the play button between its play and pause icons.
     *
     * @param value
     */
    void setPlaying(boolean value);

    /**
     * Sets the play button click listener.
     *
     * @param clickListener
     */
    void setPlayClickListener(View.OnClickListener clickListener);
}
