/*
 * Player operations a controller view needs: reading the duration and current time, and seeking.
 */
package com.dordeno.vivacut.editor.player.controller;

public interface PlayerControl {
    int getDuration();

    void seekTo(int time, boolean endSeek);

    int getPlayerCurrentTime();
}
