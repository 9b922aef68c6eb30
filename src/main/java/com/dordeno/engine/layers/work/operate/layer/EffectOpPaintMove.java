/*
 * Moves a paint layer from paintLayerIndex to toIndex on the layer with the given uuid. With the
 * two-argument constructor the source index is 0 unless setPaintLayerIndex is called before the
 * run.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.ops.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

public class EffectOpPaintMove extends BasePaintOp {

    private final int toIndex;

    public EffectOpPaintMove(String uuid, int toIndex) {
        super(uuid);
        this.toIndex = toIndex;
    }

    public EffectOpPaintMove(String uuid, int curIndex, int toIndex) {
        super(uuid, curIndex);
        this.toIndex = toIndex;
    }

    @Override
    protected boolean operateRun(QAEBaseComp project) {
        return AeCompProjectOps.movePaint(project, uuid, paintLayerIndex, toIndex) == 0;
    }
}
