/*
 * Ends painting on the paint layer at paintLayerIndex of the layer with the given uuid; the
 * one-argument constructor leaves that index at 0.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.ops.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

public class EffectOpPaintEnd extends BasePaintOp {

    public EffectOpPaintEnd(String uuid, int index) {
        super(uuid, index);
    }

    public EffectOpPaintEnd(String uuid) {
        super(uuid);
    }

    @Override
    protected boolean operateRun(QAEBaseComp project) {
        return AeCompProjectOps.endPaint(project, uuid, paintLayerIndex) == 0;
    }
}
