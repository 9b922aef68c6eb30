/*
 * Replaces a layer in the composition with the given Layer model through LayerApi, succeeding only
 * when the engine returns 0.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.model.newlayer.Layer;
import com.dordeno.engine.layers.project.layer.LayerApi;
import com.dordeno.engine.layers.work.BaseOperate;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpReplace extends BaseOperate {
    public LayerOpReplace(Layer layer) {
        super(layer);
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        return LayerApi.replaceLayer(comp, layer) == 0;
    }
}
