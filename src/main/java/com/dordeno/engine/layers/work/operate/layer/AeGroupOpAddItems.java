/*
 * Adds the layers named in a list of uuids to the group with the given uuid; the operation
 * succeeds only when the project call returns 0.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.ops.AeCompProjectOps;

import java.util.List;

import jallarix.engine.aecomp.QAEBaseComp;

public class AeGroupOpAddItems extends BaseLayerOperate {

    private final List<String> uuids;

    public AeGroupOpAddItems(String uuid, List<String> uuids) {
        super(uuid);
        this.uuids = uuids;
    }

    @Override
    protected boolean operateRun(QAEBaseComp project) {
        return AeCompProjectOps.addItemsToGroup(project, uuid, uuids) == 0;
    }
}
