/*
 * Replaces the text of one item in a subtitle layer, index 0 by default. Unlike the style ops, it
 * extends BaseLayerOperate and keeps its own textIndex field.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

/**
 * 字幕文字编辑，操作项
 */
public class SubtitleOpText extends BaseLayerOperate {
    private final String text;
    private final int textIndex;

    public SubtitleOpText(String layerUUID, String text) {
        this(layerUUID, 0, text);
    }

    public SubtitleOpText(String layerUUID, int textIndex, String text) {
        super(layerUUID);
        this.text = text;
        this.textIndex = textIndex;
    }

    /**
     * Exposes the target layer uuid to callers.
     */
    public String getUuid() {
        return uuid;
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        int retCode = AeCompProjectOps.setText(comp, uuid, textIndex, text);
        return retCode == 0;
    }
}
