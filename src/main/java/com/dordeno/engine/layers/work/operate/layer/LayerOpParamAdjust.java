/*
 * Applies one parameter-adjust layer setting to comps in the engine composition, either to every
 * comp in group -22 or to each listed uuid in turn. The constructor passes the first uuid to the
 * base operation and keeps the whole list, while applyAll is a fluent switch to set before the
 * operation runs. operateRun stops at the first engine call that returns nonzero and reports
 * false, and any comps updated before that point keep the new setting.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.model.newlayer.impl.ParamAdjustLayer;
import com.dordeno.engine.layers.project.layer.LayerApi;
import com.dordeno.engine.layers.utils.AeCompUtils;
import com.dordeno.engine.layers.work.BaseOperate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpParamAdjust extends BaseOperate {
    private boolean applyAll = false;
    private final List<String> uuids = new ArrayList<>();

    public LayerOpParamAdjust(List<String> uuids, ParamAdjustLayer adjustParam) {
        // An empty list passes null as the base uuid; with applyAll off, such an operation loops
        // over nothing and returns true.
        super(uuids.size() > 0 ? uuids.get(0) : null);
        this.uuids.addAll(uuids);
        this.layer = adjustParam;
    }

    public LayerOpParamAdjust(String uuid, ParamAdjustLayer adjustParam) {
        this(Collections.singletonList(uuid), adjustParam);
    }

    public LayerOpParamAdjust applyAll(boolean applyAll) {
        this.applyAll = applyAll;
        return this;
    }

    @Override
    protected boolean operateRun(QAEBaseComp mainComp) {
        // The group path needs both applyAll and a groupId of -22; with applyAll true but any
        // other groupId, it falls through to the per-uuid loop.
        if (applyAll && groupId == -22) {
            int groupSize = AeCompUtils.getGroupCompCount(mainComp, groupId);
            for (int i = 0; i < groupSize; i++) {
                QAEBaseComp comp = AeCompUtils.getGroupComp(mainComp, groupId, i);
                if (LayerApi.setParamAdjust(comp, (ParamAdjustLayer) layer) != 0) {
                    return false;
                }
            }
            return true;
        }

        for (String uuid : uuids) {
            if (LayerApi.setLayerParamAdjust(mainComp, uuid, (ParamAdjustLayer) layer) != 0) {
                return false;
            }
        }
        return true;
    }

    public boolean isApplyAll() {
        return applyAll;
    }

    public List<String> getUuids() {
        return uuids;
    }

    public ParamAdjustLayer getParamAdjust() {
        return (ParamAdjustLayer) layer;
    }
}
