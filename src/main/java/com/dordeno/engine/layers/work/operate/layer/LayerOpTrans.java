/*
 * Sets a transition on layers, either on every comp in group -22 when no uuids are given or on
 * each listed uuid in turn. The operation keeps its own CrossInfo built from the one passed in.
 * operateRun stops at the first nonzero engine result and returns false, and comps already updated
 * keep the new transition.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.model.clip.CrossInfo;
import com.dordeno.engine.layers.project.layer.LayerApi;
import com.dordeno.engine.layers.utils.AeCompUtils;
import com.dordeno.engine.layers.work.BaseOperate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpTrans extends BaseOperate {
    private final List<String> uuids = new ArrayList<>();
    private final CrossInfo crossInfo;

    public LayerOpTrans(List<String> uuids, CrossInfo crossInfo) {
        // The first uuid becomes the base uuid, and an empty list passes null and leads operateRun
        // into group mode.
        super(uuids.size() > 0 ? uuids.get(0) : null);
        this.uuids.addAll(uuids);
        this.crossInfo = new CrossInfo(crossInfo);
    }

    public LayerOpTrans(CrossInfo crossInfo) {
        this(Collections.emptyList(), crossInfo);
    }

    public LayerOpTrans(String uuid, CrossInfo crossInfo) {
        this(Collections.singletonList(uuid), crossInfo);
    }

    @Override
    protected boolean operateRun(QAEBaseComp mainComp) {
        // groupId is set to -22 on every run, including the uuid-list path, and this replaces
        // whatever value the field held.
        groupId = -22;
        if (this.uuids.size() == 0) {
            int groupSize = AeCompUtils.getGroupCompCount(mainComp, groupId);

            for (int i = 0; i < groupSize; i++) {
                QAEBaseComp comp = AeCompUtils.getGroupComp(mainComp, groupId, i);
                // In group mode, the first comp's uuid and index 0 become this operation's uuid
                // and index, in place of the null from the constructor.
                if (i == 0) {
                    uuid = AeCompUtils.getUuid(comp);
                    index = 0;
                }
                if (LayerApi.setCrossInfo(comp, crossInfo) != 0) {
                    return false;
                }
            }
        } else {
            // This loop variable shadows the uuid field, which stays at the first list entry.
            for (String uuid : uuids) {
                if (LayerApi.setLayerCrossInfo(mainComp, uuid, crossInfo) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    public List<String> getUuids() {
        // Callers get a read-only view, so the list can only be set through the constructors.
        return Collections.unmodifiableList(uuids);
    }
}
