/*
 * Playback control a controller exposes: enabling and showing the player, seeking, range, speed,
 * volume and mute, play and pause, the storyboard it plays and frame capture. Listeners
 * implementing PositionListener get position and range callbacks, and PositionAdapter gives empty
 * defaults for both.
 */
package com.dordeno.vivacut.editor.controller.service;

import android.graphics.Bitmap;
import android.widget.RelativeLayout;

import com.dordeno.vivacut.editor.controller.base.ControllerService;
import com.dordeno.vivacut.editor.controller.observer.PositionListener;
import com.dordeno.jallarix.sdk.utils.VeMSize;

import jallarix.engine.clip.QClip;
import jallarix.engine.storyboard.QStoryboard;
import jallarix.utils.QBitmap;

public interface PlayerService extends ControllerService {


    void enablePlayer();

    void disablePlayer();

    void showPlayerControls();

    void hidePlayerControls();

    void resetPlayer();

    void muteAudio();

    void unmuteAudio();

    void seekPlayer(int startTime, int endTime, boolean fromUser, int mode);

    void addPlayerListener(PositionListener playerListener);

    /**
     * Pass the same instance that was given to addPlayerListener.
     */
    void removePlayerListener(PositionListener playerListener);

    void setPlayerLooping(boolean looping);

    void setPlayerMuted(boolean muted);

    /**
     * Sets the storyboard the player plays, which EngineService also hands out through
     * getStoryboard.
     */
    void setStoryboard(QStoryboard storyboard);

    void setPlayerRange(int start, int end, boolean apply);

    void setPlayerSpeed(int speed);

    void setPlayerPosition(int position, boolean immediate);

    void seekWithSync(int position, boolean exact);

    int getPlayerCurrentTime();

    boolean isPlayerReady();

    RelativeLayout getPreviewLayout();

    RelativeLayout getSurfaceLayout();

    VeMSize getSurfaceSize();

    boolean captureFrame(QClip clip, QBitmap action);

    Bitmap getFrameBitmap(int duration, int position);

    int setVolume(int volume);

    boolean isPlaying();

    void pause();

    void play();

}
