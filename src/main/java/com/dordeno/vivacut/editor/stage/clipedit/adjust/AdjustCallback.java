/*
 * Callbacks the adjust presenter drives on its view: slider values after loading or undo/redo,
 * applied color curves, and whether applying is enabled.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import android.util.SparseIntArray;

import com.dordeno.vivacut.editor.stage.base.StageServices;

import jallarix.engine.clip.QKeyFrameColorCurveData;

public interface AdjustCallback extends StageServices {

    void updateValues(int proId, SparseIntArray valueCache, boolean isUndoRedo);

    void applyColorCurve(QKeyFrameColorCurveData curveData);

    void setValueCache(SparseIntArray valueCache);

    void setApplyEnabled(boolean enabled);
}
