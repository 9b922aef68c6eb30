/*
 * Shows or hides a layer's video and audio in the composition and reverses the change on undo. The
 * change goes either to the layer itself or to chosen ids inside its group comp. The single-flag
 * constructor applies one value to both tracks, and setGroupIds narrows the target before the op
 * runs.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;
import com.dordeno.engine.layers.utils.AeCompUtils;
import com.dordeno.engine.layers.work.BaseOperate;

import jallarix.engine.aecomp.QAEBaseComp;

/**
 * 是否显示，操作
 */
public final class LayerOpVisible extends BaseOperate {

    /**
     * Null or empty means the layer found by uuid is changed directly; the array is stored as
     * given, not copied.
     */
    private int[] groupIds;
    private final boolean videoVisible;
    private final boolean audioVisible;

    public LayerOpVisible(String layerUUID, boolean isVisible) {
        this(layerUUID, isVisible, isVisible);
    }

    public LayerOpVisible(String layerUUID, boolean videoVisible, boolean audioVisible) {
        super(layerUUID);
        this.videoVisible = videoVisible;
        this.audioVisible = audioVisible;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public LayerOpVisible setGroupIds(int... groupIds) {
        this.groupIds = groupIds;
        return this;
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        return run(comp, videoVisible, audioVisible);
    }

    @Override
    protected boolean operateUndo(QAEBaseComp comp) {
        return run(comp, !videoVisible, !audioVisible);
    }

    /**
     * Shared by run and undo. Undo passes both flags inverted rather than a recorded earlier
     * state. The audio flag reaches setVisible negated in both branches, so visibleOfAudio true
     * goes in as false.
     */
    private boolean run(QAEBaseComp comp, boolean visibleOfVideo, boolean visibleOfAudio) {
        int retCode;
        if (groupIds == null || groupIds.length == 0) {
            retCode = AeCompProjectOps.setVisible(comp, uuid, visibleOfVideo,
                    !visibleOfAudio);
        } else {
            // With group ids set, the ids are applied inside the group comp found for uuid, not in
            // the top comp.
            QAEBaseComp group = AeCompUtils.getGroupComp(comp, uuid);
            retCode = AeCompProjectOps.setVisible(group, groupIds, visibleOfVideo,
                    !visibleOfAudio);
        }
        // A return code of 0 counts as success.
        return retCode == 0;
    }

    public int[] getGroupIds() {
        return groupIds;
    }
}
