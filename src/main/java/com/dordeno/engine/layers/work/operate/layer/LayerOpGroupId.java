/*
 * Assigns a new group id to the layer with the given uuid through updateGroupId, and succeeds when
 * the status is 0.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpGroupId extends BaseLayerOperate {

    /**
     * The group id to assign, fixed when the object is built.
     */
    private final int groupId;

    public LayerOpGroupId(String uuid, int groupId) {
        super(uuid);
        this.groupId = groupId;
    }

    @Override
    protected boolean operateRun(QAEBaseComp root) {
        return AeCompProjectOps.updateGroupId(root, uuid, groupId) == 0;
    }
}
