/*
 * Turns bold on or off for one text item of a subtitle layer, item 0 unless an index is given. A 0
 * return code counts as success.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

/**
 * 设置字幕图层 粗体，操作
 */
public class SubtitleOpBold extends BaseSubtitleOp {
    private final boolean isBold;

    public SubtitleOpBold(String layerUUID, boolean isBold) {
        // Index 0 is used when no text item is named.
        this(layerUUID, 0, isBold);
    }

    public SubtitleOpBold(String layerUUID, int textIndex, boolean isBold) {
        super(layerUUID, textIndex);
        this.isBold = isBold;
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        int retCode = AeCompProjectOps.setTextBold(comp, uuid, textIndex, isBold);
        return retCode == 0;
    }
}
