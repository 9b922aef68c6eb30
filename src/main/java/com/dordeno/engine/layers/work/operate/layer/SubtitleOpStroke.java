/*
 * Applies the outline settings in a StrokeInfo to one text item of a subtitle layer, using item 0
 * when no index is given. A 0 return code means success.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.model.effect.StrokeInfo;
import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

/**
 * 设置字幕图层 描边，操作
 */
public class SubtitleOpStroke extends BaseSubtitleOp {
    private final StrokeInfo strokeInfo;

    public SubtitleOpStroke(String layerUUID, StrokeInfo strokeInfo) {
        // Delegates with textIndex 0.
        this(layerUUID, 0, strokeInfo);
    }

    public SubtitleOpStroke(String layerUUID, int textIndex, StrokeInfo strokeInfo) {
        super(layerUUID, textIndex);
        this.strokeInfo = strokeInfo;
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        int retCode = AeCompProjectOps.setTextStroke(comp, uuid, textIndex, strokeInfo);
        return retCode == 0;
    }
}
