/*
 * Declares what the curve speed edit stage needs from the board that hosts it: the clip edit API,
 * the board, engine and player services, the edited clip's index and a switch for player click
 * handling.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve.edit;

import com.dordeno.vivacut.editor.controller.service.BoardService;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.base.StageBoardCallback;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;

public interface CurveEditCallback extends StageBoardCallback {
   ClipEditCallback getClipApi();

   BoardService getBoardService();

   EngineService getEngineService();
   PlayerService getPlayerService();

   int getClipIndex();

   /**
    * CurveSpeedEditStage passes false here once its show animation finishes.
    */
   void setPlayerClickEnable(boolean isClickable);
}
