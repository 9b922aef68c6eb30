/*
 * Starts painting with the given paint item on the paint layer at paintLayerIndex of the layer
 * with the given uuid. The index is 0 when it is not passed in, and the operation succeeds when
 * the project call returns 0.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.model.effect.PaintItem;
import com.dordeno.engine.layers.project.ops.AeCompProjectOps;
import com.dordeno.engine.layers.work.ModifyData;

import jallarix.engine.aecomp.QAEBaseComp;

public class EffectOpPaintStart extends BasePaintOp {

    private final PaintItem paintItem;

    public EffectOpPaintStart(String uuid, PaintItem paintItem) {
        super(uuid);
        this.paintItem = paintItem;
    }

    public EffectOpPaintStart(String uuid, int index, PaintItem paintItem) {
        super(uuid, index);
        this.paintItem = paintItem;
    }

    @Override
    protected boolean operateRun(QAEBaseComp project) {
        return AeCompProjectOps.startPaint(project, uuid, paintLayerIndex, paintItem) == 0;
    }

    /**
     * Reports no modify data for the start step.
     */
    @Override
    protected ModifyData getModifyData() {
        return null;
    }
}
