/*
 * Sets the horizontal and vertical mosaic values of the layer with the given uuid in a single
 * project call, and treats a return of 0 as success.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.ops.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

public class EffectOpMosaic extends BaseLayerOperate {

    private final int horValue;
    private final int verValue;

    public EffectOpMosaic(String uuid, int horValue, int verValue) {
        super(uuid);
        this.horValue = horValue;
        this.verValue = verValue;
    }

    @Override
    protected boolean operateRun(QAEBaseComp project) {
        return AeCompProjectOps.setMosaic(project, uuid, horValue, verValue) == 0;
    }
}
