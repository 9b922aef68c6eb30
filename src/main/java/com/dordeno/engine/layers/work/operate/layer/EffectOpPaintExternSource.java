/*
 * Passes the stored source string to AeCompProjectOps.setPaintExternSource for the layer with the
 * given uuid and succeeds on 0. It extends BaseLayerOperate, so no paint layer index is involved.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.ops.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

public class EffectOpPaintExternSource extends BaseLayerOperate {

    private final String externSource;

    public EffectOpPaintExternSource(String uuid, String externSource) {
        super(uuid);
        this.externSource = externSource;
    }

    @Override
    protected boolean operateRun(QAEBaseComp project) {
        return AeCompProjectOps.setPaintExternSource(project, uuid, externSource) == 0;
    }
}
