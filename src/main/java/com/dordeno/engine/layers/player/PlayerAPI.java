/*
 * Player entry point: register status listeners, get the IPlayerController, bind an IPlayerView
 * with a surface type, and query sizes, readiness, frame rate and the display transform, which can
 * also be changed.
 */
package com.dordeno.engine.layers.player;

import com.dordeno.engine.layers.entity.VeMSize;
import com.dordeno.engine.layers.player.view.IPlayerView;

import jallarix.engine.base.QTransformInfo;

public interface PlayerAPI {

    void registerListener(QEPlayerListener listener);

    void unregisterListener(QEPlayerListener listener);

    IPlayerController getPlayerControl();

    VeMSize getPreviewSize();

    VeMSize getSurfaceSize();

    void bindPlayerView(IPlayerView iPlayerView, int surfaceType);

    boolean isPlayerReady();

    QTransformInfo getCurDisplayTransform();

    void changePlayerDisplay(QTransformInfo transformInfo);

    int getPlayerFPS();
}
