/*
 * Applies the shadow settings in a ShadowInfo to one text item of a subtitle layer, item 0 by
 * default. The op counts as successful when the call returns 0.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.model.effect.ShadowInfo;
import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

/**
 * 设置字幕图层 阴影，操作
 */
public class SubtitleOpShadow extends BaseSubtitleOp {
    private final ShadowInfo shadowInfo;

    public SubtitleOpShadow(String layerUUID, ShadowInfo shadowInfo) {
        // Delegates with textIndex 0, the first text item.
        this(layerUUID, 0, shadowInfo);
    }

    public SubtitleOpShadow(String layerUUID, int textIndex, ShadowInfo shadowInfo) {
        super(layerUUID, textIndex);
        this.shadowInfo = shadowInfo;
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        int retCode = AeCompProjectOps.setTextShadow(comp, uuid, textIndex, shadowInfo);
        return retCode == 0;
    }
}
