/*
 * Lets the presenter push a motion tile model, and whether it came from undo, back to its stage.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.motiontile;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.jallarix.sdk.editor.MotionTileDataModel;

public interface MotionTileView extends EffectStageHost {
    void updateMotionTile(MotionTileDataModel motionTileDataModel, boolean isUndo);
}
