/*
 * Undoes or redoes paint on the paint layer at paintLayerIndex, which is 0 unless given or set.
 * isUndo chooses the direction and is passed straight to AeCompProjectOps.undoRedoPaint.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.ops.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

public class EffectOpPaintUndoRedo extends BasePaintOp {

    private final boolean isUndo;

    public EffectOpPaintUndoRedo(String uuid, boolean isUndo) {
        super(uuid);
        this.isUndo = isUndo;
    }

    public EffectOpPaintUndoRedo(String uuid, int index, boolean isUndo) {
        super(uuid, index);
        this.isUndo = isUndo;
    }

    @Override
    protected boolean operateRun(QAEBaseComp project) {
        return AeCompProjectOps.undoRedoPaint(project, uuid, paintLayerIndex, isUndo) == 0;
    }
}
