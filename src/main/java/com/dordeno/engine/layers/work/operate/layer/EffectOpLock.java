/*
 * Locks or unlocks the layer with the given uuid. The change needs no player refresh or pause,
 * reports no modify data and cannot be undone. These overrides are final, so subclasses keep that
 * behaviour.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.ops.AeCompProjectOps;
import com.dordeno.engine.layers.work.ModifyData;

import jallarix.engine.aecomp.QAEBaseComp;

public class EffectOpLock extends BaseLayerOperate {

    private final boolean isLock;

    public EffectOpLock(String uuid, boolean isLock) {
        super(uuid);
        this.isLock = isLock;
    }

    @Override
    protected boolean operateRun(QAEBaseComp project) {
        return AeCompProjectOps.setLock(project, uuid, isLock) == 0;
    }

    @Override
    protected final boolean isPlayerNeedRefresh() {
        return false;
    }

    @Override
    protected final boolean isPlayerNeedPause() {
        return false;
    }

    @Override
    protected final ModifyData getModifyData() {
        return null;
    }

    @Override
    public final boolean supportUndo() {
        return false;
    }
}
