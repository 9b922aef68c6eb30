/*
 * What an effect stage offers its helpers: engine, storyboard, surface and stream sizes, host
 * activity, pause, and the stage, player and board services. BaseEffectStage supplies the engine,
 * size, storyboard and pause methods; its getStoryBoard returns null when no engine service is
 * attached.
 */
package com.dordeno.vivacut.editor.stage.effect.base;

import android.app.Activity;

import com.dordeno.mobile.component.utils.presenter.ViewHost;
import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.controller.service.StageService;
import com.dordeno.jallarix.sdk.utils.VeMSize;

import jallarix.engine.QEngine;
import jallarix.engine.storyboard.QStoryboard;

public interface EffectStageHost extends ViewHost {

    QEngine getEngine();

    VeMSize getSurfaceSize();

    VeMSize getStreamSize();

    Activity getHostActivity();

    QStoryboard getStoryBoard();

    void pause();

    StageService getStageService();

    PlayerService getPlayerService();

    BoardService getBoardService();
}
