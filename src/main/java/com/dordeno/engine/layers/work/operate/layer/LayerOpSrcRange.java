/*
 * Sets one layer's source range through LayerApi; a null range skips the engine call and still
 * counts as success.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.entity.VeRange;
import com.dordeno.engine.layers.project.layer.LayerApi;
import com.dordeno.engine.layers.work.BaseOperate;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpSrcRange extends BaseOperate {
    private final VeRange srcRange;

    public LayerOpSrcRange(String uuid, VeRange srcRange) {
        super(uuid);
        this.srcRange = srcRange;
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        return (srcRange != null ? LayerApi.setLayerSrcRange(comp, uuid, srcRange) : 0) == 0;
    }
}
