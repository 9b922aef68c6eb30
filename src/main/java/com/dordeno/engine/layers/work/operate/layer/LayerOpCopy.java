/*
 * Duplicates a layer by uuid, then can set the copy's start position and either place it right
 * after the source inside group -22 or apply a position to it. The inherited groupId, index and
 * parentUuid are filled from the source. newUuid is the uuid that seek and undo act on. Undo
 * deletes the copy through LayerOpDelete.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.model.effect.PositionInfo;
import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;
import com.dordeno.engine.layers.utils.AeCompUtils;
import com.dordeno.engine.layers.work.BaseOperate;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpCopy extends BaseOperate {

    private String newUuid;
    /**
     * -1 means the copy keeps the start position it gets from copyLayer. Only values of zero or
     * more are applied.
     */
    private long startPos = -1L;
    private final float layerId;
    private PositionInfo positionInfo;

    public LayerOpCopy(String uuid, float layerId) {
        super(uuid);
        this.layerId = layerId;
    }

    public LayerOpCopy(String uuid) {
        // Supplies a fixed default layer id when the caller gives none.
        this(uuid, -2.1474836E09F);
    }

    public LayerOpCopy setStartPos(long startPos) {
        this.startPos = startPos;
        return this;
    }

    public LayerOpCopy setPosInfo(PositionInfo positionInfo) {
        this.positionInfo = positionInfo;
        return this;
    }

    @Override
    protected boolean operateRun(QAEBaseComp root) {
        // A null uuid from copyLayer means the copy failed, and the run returns false.
        newUuid = AeCompProjectOps.copyLayer(root, uuid, layerId);
        if (newUuid != null) {
            final QAEBaseComp comp = AeCompUtils.findByUuid(root, uuid);
            final QAEBaseComp parent = comp.getParent();
            groupId = AeCompUtils.getGroupId(comp);
            if (index < 0) {
                // This is filled only when no index was set beforehand, and it comes from the
                // source's position in its parent.
                index = AeCompUtils.getIndex(parent, uuid, true);
            }
            if (startPos >= 0L) {
                AeCompUtils.setStartPos(root, newUuid, startPos);
            }
            parentUuid = AeCompUtils.getUuid(parent);
            if (groupId == -22) {
                // In group -22 the copy goes to index + 1, just after the source. For example, a
                // source at index 4 puts the copy at 5. Any position info is not applied on this
                // branch.
                new FaceBeautyHelper(newUuid, index + 1).operate(root);
            } else if (positionInfo != null) {
                AeCompProjectOps.updatePosition(root, newUuid, positionInfo, false);
            }
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected QAEBaseComp findSeekTarget(QAEBaseComp root) {
        return AeCompUtils.findByUuid(root, newUuid);
    }

    @Override
    protected boolean operateUndo(QAEBaseComp root) {
        // Depends on an earlier successful run, because newUuid stays null until copyLayer returns
        // a uuid.
        return new LayerOpDelete(newUuid).operate(root);
    }

    public String getNewUuid() {
        return newUuid;
    }
}
