/*
 * Clears the paint layer at paintLayerIndex on the layer with the given uuid. The one-argument
 * constructor uses index 0 unless setPaintLayerIndex is called first.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.ops.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

public class EffectOpPaintClear extends BasePaintOp {

    public EffectOpPaintClear(String uuid) {
        super(uuid);
    }

    public EffectOpPaintClear(String uuid, int index) {
        super(uuid, index);
    }

    @Override
    protected boolean operateRun(QAEBaseComp project) {
        return AeCompProjectOps.clearPaintLayer(project, uuid, paintLayerIndex) == 0;
    }
}
