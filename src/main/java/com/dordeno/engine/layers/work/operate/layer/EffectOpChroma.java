/*
 * Applies chroma settings from a layer model to the layer with the given uuid. The model is handed
 * to the base constructor and cast back for the project call.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.model.newlayer.impl.ChromaLayer;
import com.dordeno.engine.layers.project.ops.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

public class EffectOpChroma extends BaseLayerOperate {

    public EffectOpChroma(String uuid, ChromaLayer layer) {
        super(uuid, layer);
    }

    @Override
    protected boolean operateRun(QAEBaseComp project) {
        return AeCompProjectOps.setChroma(project, uuid, (ChromaLayer) layer) == 0;
    }
}
