/*
 * Pushes the current settings of a PluginLayer into the composition through modifySubPlugin, and
 * succeeds when the call returns status 0.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.model.newlayer.impl.PluginLayer;
import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

public class EffectOpSubPluginModify extends BaseLayerOperate {

    public EffectOpSubPluginModify(PluginLayer layer) {
        super(layer);
    }

    @Override
    protected boolean operateRun(QAEBaseComp root) {
        // The cast holds because the constructor only accepts a PluginLayer.
        return AeCompProjectOps.modifySubPlugin(root, (PluginLayer) layer) == 0;
    }
}
