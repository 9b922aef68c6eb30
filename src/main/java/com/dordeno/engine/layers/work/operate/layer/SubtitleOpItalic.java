/*
 * Turns italic on or off for one text item of a subtitle layer, item 0 unless an index is given.
 * The op succeeds when the call returns 0.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

/**
 * 设置字幕图层 斜体，操作
 */
public class SubtitleOpItalic extends BaseSubtitleOp {
    private final boolean isItalic;

    public SubtitleOpItalic(String layerUUID, boolean isItalic) {
        // Defaults to text item 0.
        this(layerUUID, 0, isItalic);
    }

    public SubtitleOpItalic(String layerUUID, int textIndex, boolean isItalic) {
        super(layerUUID, textIndex);
        this.isItalic = isItalic;
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        int retCode = AeCompProjectOps.setTextItalic(comp, uuid, textIndex, isItalic);
        return retCode == 0;
    }
}
