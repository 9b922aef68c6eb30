/*
 * Sets the alignment of one text item in a subtitle layer; textIndex picks the item and the short
 * constructor uses 0. A 0 return code means success.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

/**
 * 设置字幕与特效对齐到哪里，操作
 */
public class SubtitleOpAlign extends BaseSubtitleOp {
    private final int align;

    public SubtitleOpAlign(String layerUUID, int align) {
        // Defaults to the first text item, index 0.
        this(layerUUID, 0, align);
    }

    public SubtitleOpAlign(String layerUUID, int textIndex, int align) {
        super(layerUUID, textIndex);
        this.align = align;
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        int retCode = AeCompProjectOps.setTextAlign(comp, uuid, textIndex, align);
        return retCode == 0;
    }
}
