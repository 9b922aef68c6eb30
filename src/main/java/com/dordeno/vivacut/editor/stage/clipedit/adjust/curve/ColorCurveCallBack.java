/*
 * Contract between the curve board and its host: the host receives each changed curve with a save
 * flag and supplies the current curve.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust.curve;

import com.dordeno.vivacut.editor.stage.base.StageBoardCallback;

import jallarix.engine.clip.QKeyFrameColorCurveData;

public interface ColorCurveCallBack extends StageBoardCallback {
    void onCurveChanged(QKeyFrameColorCurveData data, boolean saved);

    QKeyFrameColorCurveData getCurColorCurveData();
}
