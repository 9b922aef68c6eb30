/*
 * Applies a filter layer either to every child of group -22 or to each listed uuid. Apply-all
 * needs both the applyAll flag and an inherited groupId of -22. Otherwise the uuid list is used,
 * even when applyAll is set. Each loop returns false at the first nonzero status.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.model.newlayer.Layer;
import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;
import com.dordeno.engine.layers.utils.AeCompUtils;
import com.dordeno.engine.layers.work.BaseOperate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpFilter extends BaseOperate {

    private boolean applyAll = false;
    private final List<String> uuids = new ArrayList<>();

    public LayerOpFilter(List<String> uuids, Layer layer) {
        // An empty list leaves the base uuid null. Otherwise the first uuid becomes the base uuid.
        super(uuids.size() > 0 ? uuids.get(0) : null);
        this.uuids.addAll(uuids);
        this.layer = layer;
    }

    public LayerOpFilter(String uuid, Layer layer) {
        this(Collections.singletonList(uuid), layer);
    }

    /**
     * Chained setter. It only takes effect during a run if groupId is also -22.
     */
    public LayerOpFilter applyAll(boolean applyAll) {
        this.applyAll = applyAll;
        return this;
    }

    @Override
    protected boolean operateRun(QAEBaseComp root) {
        int count;
        // This class never sets groupId, so it must already hold -22 for this branch to run.
        if (applyAll && groupId == -22) {
            count = AeCompUtils.getChildCount(root, groupId);
            for (int i = 0; i < count; i++) {
                // Children are passed to applyCompFilter as comps, not as uuids.
                if (AeCompProjectOps.applyCompFilter(AeCompUtils.findChild(root, groupId, i), layer) != 0) {
                    return false;
                }
            }
        } else {
            count = uuids.size();
            for (int i = 0; i < count; i++) {
                final int status = AeCompProjectOps.applyLayerFilter(root, uuids.get(i), layer);
                if (status != 0) {
                    return false;
                }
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

    public Layer getFilter() {
        return layer;
    }
}
