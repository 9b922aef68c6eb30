/*
 * Callback contract, on top of the stage services, for repositioning the transform overlay by
 * scale, position ratios and angle, or toggling its rectangle.
 */
package com.dordeno.vivacut.editor.stage.clipedit.base;

import com.dordeno.vivacut.editor.stage.base.StageServices;

public interface TransformViewCallback extends StageServices {

    void updateFakeViewRect(float scale, float updateLeftRatio, float updateBottomRatio, float angle);

    void setFakeRectVisible(boolean visible);
}
