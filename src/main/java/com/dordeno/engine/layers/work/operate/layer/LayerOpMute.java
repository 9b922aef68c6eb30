/*
 * Mutes or unmutes a list of layers by uuid, and undoes by applying the opposite flag to the same
 * list. The first uuid becomes the base uuid. Playback is not paused for this change.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;
import com.dordeno.engine.layers.work.BaseOperate;

import java.util.Collections;
import java.util.List;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpMute extends BaseOperate {

    private final List<String> uuids;
    private final boolean isMute;

    public LayerOpMute(String uuid, boolean isMute) {
        this(Collections.singletonList(uuid), isMute);
    }

    public LayerOpMute(List<String> uuids, boolean isMute) {
        // An empty list throws here, so at least one uuid is required.
        super(uuids.get(0));
        this.uuids = uuids;
        this.isMute = isMute;
    }

    @Override
    protected boolean operateRun(QAEBaseComp root) {
        return handleOperate(root, isMute);
    }

    @Override
    protected boolean operateUndo(QAEBaseComp root) {
        return handleOperate(root, !isMute);
    }

    /**
     * The isMute parameter decides the state, not the field, so run and undo share this loop. It
     * stops at the first nonzero status.
     */
    private boolean handleOperate(QAEBaseComp root, boolean isMute) {
        final int size = uuids.size();
        for (int i = 0; i < size; i++) {
            if (AeCompProjectOps.updateMute(root, uuids.get(i), isMute) != 0) {
                return false;
            }
        }
        return true;
    }

    public List<String> getUuids() {
        return uuids;
    }

    @Override
    protected boolean isDefaultUndo() {
        return false;
    }

    @Override
    protected boolean isPlayerNeedPause() {
        return false;
    }
}
