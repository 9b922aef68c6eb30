/*
 * Stage services the speed panel uses: the stage view to seek to the clip start, the player to
 * pause on seekbar changes, and the engine, clip API and clip index it re-exposes through
 * SpeedPanelView.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.ui;

import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.base.StageBoardCallback;
import com.dordeno.vivacut.editor.stage.base.StageServices;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;

public interface SpeedStageHost extends StageBoardCallback {
    StageServices getMvpStageView();

    EngineService getEngineService();

    ClipEditCallback getClipApi();

    int getClipIndex();

    PlayerService getPlayerService();
}
