/*
 * Hands each debounced color curve from the curve stream to AdjustStage2.applyCurveData, casting
 * it to QKeyFrameColorCurveData.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import jallarix.engine.clip.QKeyFrameColorCurveData;

class CurveDataConsumer implements io.reactivex.functions.Consumer {

    private final AdjustStage2 adjustStage;

    public CurveDataConsumer(AdjustStage2 adjustStage) {
        this.adjustStage = adjustStage;
    }

    @Override
    public void accept(Object o) throws Exception {
        adjustStage.applyCurveData((QKeyFrameColorCurveData) o);
    }
}
