/*
 * Declares the data a curve edit host exposes: player, clip API and engine access, the clip index,
 * the curve's current coordinate points and the chosen template. CurveSpeedEditStage implements
 * it, taking points from its curve view.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed.curve.edit;

import android.graphics.PointF;

import com.dordeno.mobile.component.utils.presenter.ViewHost;
import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.clipedit.speed.curve.widget.CurveTemplate;
import com.dordeno.jallarix.sdk.editor.clipops.ClipEditCallback;

import java.util.List;

public interface CurveEditHost extends ViewHost {
  PlayerService getPlayerService();
  ClipEditCallback getClipApi();
   EngineService getEngineService();

   int getClipIndex();

   List<PointF> getCoordPointList();

   CurveTemplate getEditCurveMode();
}
