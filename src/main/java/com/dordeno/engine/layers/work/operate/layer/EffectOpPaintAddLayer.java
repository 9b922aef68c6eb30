/*
 * Adds a paint layer at the given index on the layer with the given uuid. The index is kept in its
 * own field, so the inherited paintLayerIndex stays 0.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.ops.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

public class EffectOpPaintAddLayer extends BasePaintOp {

    private final int addIndex;

    public EffectOpPaintAddLayer(String uuid, int index) {
        super(uuid);
        addIndex = index;
    }

    @Override
    protected boolean operateRun(QAEBaseComp project) {
        return AeCompProjectOps.addPaintLayer(project, uuid, addIndex) == 0;
    }
}
