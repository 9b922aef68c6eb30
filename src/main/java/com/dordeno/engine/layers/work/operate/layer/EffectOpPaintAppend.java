/*
 * Appends a point to the paint on the layer with the given uuid, on the paint layer at
 * paintLayerIndex. That index is 0 unless it is passed in or set later.
 */
package com.dordeno.engine.layers.work.operate.layer;

import android.graphics.Point;

import com.dordeno.engine.layers.project.ops.AeCompProjectOps;
import com.dordeno.engine.layers.work.ModifyData;

import jallarix.engine.aecomp.QAEBaseComp;

public class EffectOpPaintAppend extends BasePaintOp {

    private final Point point;

    public EffectOpPaintAppend(String uuid, Point point) {
        super(uuid);
        this.point = point;
    }

    public EffectOpPaintAppend(String uuid, int index, Point point) {
        super(uuid, index);
        this.point = point;
    }

    @Override
    protected boolean operateRun(QAEBaseComp project) {
        return AeCompProjectOps.appendPaint(project, uuid, paintLayerIndex, point) == 0;
    }

    /**
     * Reports no modify data for each appended point.
     */
    @Override
    protected ModifyData getModifyData() {
        return null;
    }
}
