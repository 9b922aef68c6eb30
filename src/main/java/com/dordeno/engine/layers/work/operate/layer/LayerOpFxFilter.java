/*
 * Applies an effect filter layer to the layer with the given uuid through applyFxFilter, with
 * status 0 meaning success.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.model.newlayer.Layer;
import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpFxFilter extends BaseLayerOperate {

    public LayerOpFxFilter(String uuid, Layer layer) {
        super(uuid, layer);
    }

    @Override
    protected boolean operateRun(QAEBaseComp root) {
        return AeCompProjectOps.applyFxFilter(root, uuid, layer) == 0;
    }
}
