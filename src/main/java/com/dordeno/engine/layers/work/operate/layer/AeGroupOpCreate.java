/*
 * Builds a new group from a list of layer uuids. The group's uuid is unknown until the project
 * call returns, so the base is constructed with a null uuid.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.ops.AeCompProjectOps;

import java.util.List;

import jallarix.engine.aecomp.QAEBaseComp;

public class AeGroupOpCreate extends BaseLayerOperate {

    private final List<String> uuids;

    public AeGroupOpCreate(List<String> uuids) {
        super((String) null);
        this.uuids = uuids;
    }

    @Override
    protected boolean operateRun(QAEBaseComp project) {
        AeCompProjectOps.CameraInfoListener result = AeCompProjectOps.createGroup(project, uuids);
        if (result.code == 0) {
            // Stores the new group's uuid in the inherited field; on a nonzero code it stays null.
            uuid = result.uuid;
            return true;
        }
        return false;
    }
}
