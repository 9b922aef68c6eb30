/*
 * Removes the layer with the given uuid from its parent group.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.ops.AeCompProjectOps;
import com.dordeno.engine.layers.utils.AeCompUtils;

import jallarix.engine.aecomp.QAEBaseComp;

public class AeGroupOpDelItem extends BaseLayerOperate {

    public AeGroupOpDelItem(String uuid) {
        super(uuid);
    }

    @Override
    protected boolean operateRun(QAEBaseComp project) {
        QAEBaseComp comp = AeCompUtils.findComp(project, uuid);
        // A layer that cannot be found cannot be removed, so this fails before touching the
        // project.
        if(comp == null) {
            return false;
        }
        QAEBaseComp parent = comp.getParent();
        // A layer with no parent is not in a group, so there is nothing to remove it from.
        if (parent == null) {
            return false;
        }

        // The parent's uuid is recorded in the inherited field before the removal call, while comp
        // still links to its parent.
        parentUuid = AeCompUtils.getCompUuid(parent);

        return AeCompProjectOps.removeItem(project, uuid) == 0;
    }
}
