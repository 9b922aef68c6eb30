/*
 * Sets the colour of one text item in a subtitle layer as an int value, item 0 by default. Success
 * is a 0 return code.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

/**
 * 设置字幕颜色，操作
 */
public class SubtitleOpColor extends BaseSubtitleOp {
    private final int color;

    public SubtitleOpColor(String layerUUID, int color) {
        // Delegates with textIndex 0.
        this(layerUUID, 0, color);
    }

    public SubtitleOpColor(String layerUUID, int textIndex, int color) {
        super(layerUUID, textIndex);
        this.color = color;
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        int retCode = AeCompProjectOps.setTextColor(comp, uuid, textIndex, color);
        return retCode == 0;
    }
}
