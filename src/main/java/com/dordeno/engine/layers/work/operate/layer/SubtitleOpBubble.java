/*
 * Sets the bubble of a subtitle layer from bubbleXyt. It extends BaseLayerOperate, so it targets
 * the layer as a whole with no text index.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

/**
 * 字幕，气泡，操作
 */
public class SubtitleOpBubble extends BaseLayerOperate {
    private final String bubbleXyt;

    public SubtitleOpBubble(String layerUUID, String bubbleXyt) {
        super(layerUUID);
        this.bubbleXyt = bubbleXyt;
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        return AeCompProjectOps.setBubble(comp, uuid, bubbleXyt) == 0;
    }
}
