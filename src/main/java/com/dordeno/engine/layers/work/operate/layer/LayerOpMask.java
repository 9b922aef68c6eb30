/*
 * Sends mask info to the layer with the given uuid through updateMask, along with a layer id that
 * can be set by the chained setter. Each run logs the mask info.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.QELogger;
import com.dordeno.engine.layers.model.effect.EffectMaskInfo;
import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;
import com.dordeno.engine.layers.work.BaseOperate;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpMask extends BaseOperate {

    private final EffectMaskInfo maskInfo;
    /**
     * The default layer id, used when setLayerId is not called.
     */
    private float layerId = -2.1474836E09F;

    public LayerOpMask(String uuid, EffectMaskInfo maskInfo) {
        super(uuid);
        this.maskInfo = maskInfo;
    }

    public LayerOpMask setLayerId(float layerId) {
        this.layerId = layerId;
        return this;
    }

    @Override
    protected boolean operateRun(QAEBaseComp root) {
        QELogger.w(TAG, "operateRun() mask info: " + maskInfo);
        return AeCompProjectOps.updateMask(root, uuid, maskInfo, layerId) == 0;
    }
}
