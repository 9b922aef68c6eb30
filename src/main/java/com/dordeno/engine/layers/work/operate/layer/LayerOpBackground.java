/*
 * Applies one background setting either to every child of group -22 under the root or to each
 * listed layer uuid. An empty uuid list selects the apply-all path, and the first listed uuid, if
 * there is one, becomes the base uuid. Both loops return false at the first nonzero status without
 * visiting the remaining targets.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.model.clip.ClipBgInfo;
import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;
import com.dordeno.engine.layers.utils.AeCompUtils;
import com.dordeno.engine.layers.work.BaseOperate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpBackground extends BaseOperate {

    /**
     * The caller's uuids are copied into this list, so later changes to the caller's list do not
     * reach this operation.
     */
    private final List<String> uuids = new ArrayList<>();
    private final boolean applyAll;
    private final ClipBgInfo bgInfo;

    public LayerOpBackground(List<String> uuids, ClipBgInfo bgInfo) {
        super(uuids.size() > 0 ? uuids.get(0) : null);
        this.uuids.addAll(uuids);
        // Apply-all depends only on the list being empty. For example, the no-uuid constructor
        // passes an empty list and so targets every child of the group.
        applyAll = uuids.isEmpty(); // 全部使用相同的背景
        this.bgInfo = bgInfo;
    }

    public LayerOpBackground(ClipBgInfo bgInfo) {
        this(Collections.emptyList(), bgInfo);
    }

    public LayerOpBackground(String uuid, ClipBgInfo bgInfo) {
        this(Collections.singletonList(uuid), bgInfo);
    }

    @Override
    protected boolean operateRun(QAEBaseComp root) {
        int count;
        if (applyAll) {
            // The group id is written to the inherited field before it is used. Its child count
            // then bounds the loop, and each child comp gets the background directly rather than
            // by uuid.
            groupId = -22;
            count = AeCompUtils.getChildCount(root, groupId);
            for (int i = 0; i < count; i++) {
                if (AeCompProjectOps.setCompBackground(AeCompUtils.findChild(root, groupId, i), bgInfo) != 0) {
                    return false;
                }
            }
        } else {
            count = uuids.size();
            for (int i = 0; i < count; i++) {
                // On the per-layer path, setLayerBackground resolves each layer by uuid itself.
                final int status = AeCompProjectOps.setLayerBackground(root, uuids.get(i), bgInfo);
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

    public ClipBgInfo getBgInfo() {
        return bgInfo;
    }
}
