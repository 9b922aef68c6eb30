/*
 * Writes a color-curve layer's settings onto the layer with the given uuid, and first records
 * whether that layer already had a curve.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.model.newlayer.impl.ColorCurveLayer;
import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;
import com.dordeno.engine.layers.work.BaseOperate;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpColorCurve extends BaseOperate {

    // Description: 标记是否需要刷新
    protected boolean isNeedRefresh = true;

    public LayerOpColorCurve(String uuid, ColorCurveLayer colorCurveLayer) {
        super(colorCurveLayer);
        // The target uuid comes from this argument, not from the layer.
        this.uuid = uuid;
    }

    @Override
    protected boolean operateRun(QAEBaseComp root) {
        // Any other layer type fails without touching the composition.
        if (!(layer instanceof ColorCurveLayer)) {
            return false;
        }

        // The check runs before the update, so it sees the state before this run. An existing
        // curve clears the refresh flag, and a new one leaves it true.
        if (AeCompProjectOps.hasColorCurve(root, uuid)) {
            isNeedRefresh = false;
        }
        return AeCompProjectOps.updateColorCurve(root, uuid, (ColorCurveLayer) layer) == 0;
    }
}
