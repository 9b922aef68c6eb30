/*
 * A mask operation that takes its settings as an EffectMaskInfo and leaves all behaviour to
 * LayerOpMask.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.model.effect.EffectMaskInfo;

public class EffectOpMaskInfo extends LayerOpMask {

    public EffectOpMaskInfo(String uuid, EffectMaskInfo info) {
        super(uuid, info);
    }
}
