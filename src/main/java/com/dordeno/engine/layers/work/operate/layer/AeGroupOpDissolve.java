/*
 * Dissolves the group with the given uuid. It fails at once if no layer with that uuid exists, and
 * otherwise succeeds only when the project call returns 0.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.ops.AeCompProjectOps;
import com.dordeno.engine.layers.utils.AeCompUtils;

import jallarix.engine.aecomp.QAEBaseComp;

public class AeGroupOpDissolve extends BaseLayerOperate {

    public AeGroupOpDissolve(String uuid) {
        super(uuid);
    }

    @Override
    protected boolean operateRun(QAEBaseComp project) {
        QAEBaseComp comp = AeCompUtils.findComp(project, uuid);
        if(comp == null) {
            return false;
        }
        return AeCompProjectOps.dissolveGroup(project, uuid) == 0;
    }
}
