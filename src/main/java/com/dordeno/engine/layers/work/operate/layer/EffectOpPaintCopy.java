/*
 * Copies paint, identified by an effect index and a paint uuid, onto the layer with the given
 * uuid. The inherited paintLayerIndex is not passed to the project call.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.ops.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

public class EffectOpPaintCopy extends BasePaintOp {

    private final int   copyEffectIndex;
    private final String copyPaintUuid;

    public EffectOpPaintCopy(String uuid, int copyEffectIndex, String copyPaintUuid) {
        super(uuid);
        this.copyEffectIndex = copyEffectIndex;
        this.copyPaintUuid = copyPaintUuid;
    }

    @Override
    protected boolean operateRun(QAEBaseComp project) {
        return AeCompProjectOps.copyPaint(project, uuid, copyEffectIndex, copyPaintUuid) == 0;
    }
}
