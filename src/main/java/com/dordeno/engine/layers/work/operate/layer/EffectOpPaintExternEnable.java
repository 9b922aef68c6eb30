/*
 * Passes the enable flag to AeCompProjectOps.setPaintExternEnable for the layer with the given
 * uuid and succeeds on 0. Unlike the paint-layer operations, it takes no paint layer index.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.ops.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

public class EffectOpPaintExternEnable extends BaseLayerOperate {

    private final boolean enable;

    public EffectOpPaintExternEnable(String uuid, boolean enable) {
        super(uuid);
        this.enable = enable;
    }

    @Override
    protected boolean operateRun(QAEBaseComp project) {
        return AeCompProjectOps.setPaintExternEnable(project, uuid, enable) == 0;
    }
}
