/*
 * Stage-side operations implemented by OverlayStageView: partial item refresh, strength sync,
 * reading the bar, and pro-flag hover state.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;

public interface OverlayView extends EffectStageHost {
    void updateItem(int index, Object payload);

    void setDegreeProgress(int progress, boolean updateBoard, boolean updateBar);

    int getDegreeBarProgress();

    void updateHoverState(String itemData);
}
