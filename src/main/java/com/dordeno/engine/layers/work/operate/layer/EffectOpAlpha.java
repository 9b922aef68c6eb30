/*
 * Sets the alpha of the layer with the given uuid to the stored value, and succeeds only when the
 * project call returns 0.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.ops.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

public class EffectOpAlpha extends BaseLayerOperate {

    private final int alpha;

    public EffectOpAlpha(String uuid, int alpha) {
        super(uuid);
        this.alpha = alpha;
    }

    @Override
    protected boolean operateRun(QAEBaseComp project) {
        return AeCompProjectOps.setAlpha(project, uuid, alpha) == 0;
    }
}
