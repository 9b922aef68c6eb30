/*
 * Removes a layer from its parent while holding the lock on the root comp, and records the parent
 * uuid. The uuid constructor deletes by uuid. The positional constructor stores group id, index
 * and parent uuid and leaves the base uuid null. Seek goes to the previous sibling, or to the
 * parent when the deleted layer was the first child.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.QELogger;
import com.dordeno.engine.layers.utils.AeCompUtils;
import com.dordeno.engine.layers.work.BaseOperate;
import com.dordeno.engine.layers.work.ModifyData;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpDelete extends BaseOperate {

    public LayerOpDelete(String uuid) {
        super(uuid);
    }

    public LayerOpDelete(String groupUuid, int groupId, int index) {
        super((String) null);
        parentUuid = groupUuid;
        this.groupId = groupId;
        this.index = index;
    }

    @Override
    protected boolean operateRun(QAEBaseComp root) {
        // Holding the root's monitor keeps the lookup, the parent read and the removal together
        // against other code that synchronizes on the same root.
        synchronized (root) {
            final QAEBaseComp comp = AeCompUtils.findByUuid(root, uuid);
            // A missing target is logged and reported as failure, and nothing is changed.
            if (comp == null) {
                QELogger.w(TAG, "operateRun() aborted with null target");
                return false;
            }

            final QAEBaseComp parent = comp.getParent();
            parentUuid = AeCompUtils.getUuid(parent);
            return AeCompUtils.removeChild(parent, comp) == 0;
        }
    }

    @Override
    protected QAEBaseComp findSeekTarget(QAEBaseComp root) {
        // Index 0 has no previous sibling, so the seek target is the parent. For example, index 3
        // seeks to the child at 2 in the same group.
        return (index == 0 ? AeCompUtils.findByUuid(root, parentUuid) : (AeCompUtils.findChild(root, groupId, index - 1)));
    }

    @Override
    protected ModifyData getModifyData() {
        final ModifyData modifyData = super.getModifyData();
        modifyData.extra = ModifyData.ModifyType.MODIFY_TYPE_RESOLUTION;
        return modifyData;
    }
}
