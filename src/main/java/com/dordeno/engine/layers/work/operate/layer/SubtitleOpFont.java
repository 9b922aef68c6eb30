/*
 * Changes the font of one text item in a subtitle layer to the file at fontPath; the short
 * constructor targets item 0. Success is a 0 return code.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

/**
 * 字体，操作
 */
public class SubtitleOpFont extends BaseSubtitleOp {
    private final String fontPath;

    public SubtitleOpFont(String layerUUID, String fontPath) {
        // Delegates with textIndex 0.
        this(layerUUID, 0, fontPath);
    }

    public SubtitleOpFont(String layerUUID, int textIndex, String fontPath) {
        super(layerUUID, textIndex);
        this.fontPath = fontPath;
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        int retCode = AeCompProjectOps.setTextFont(comp, uuid, textIndex, fontPath);
        return retCode == 0;
    }
}
