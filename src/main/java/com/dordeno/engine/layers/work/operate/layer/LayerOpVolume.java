/*
 * Sets one layer's volume through AeCompProjectOps, and reports success when the return code is 0;
 * undo is left to the base class.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;
import com.dordeno.engine.layers.work.BaseOperate;

import jallarix.engine.aecomp.QAEBaseComp;

/**
 * 音量，操作
 */
public class LayerOpVolume extends BaseOperate {
    private final int volume;

    public LayerOpVolume(String layerUUID,int volume) {
        super(layerUUID);
        this.volume = volume;
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        return AeCompProjectOps.setVolume(comp, uuid, volume) == 0;
    }

    /**
     * Answers false, so the base class is told the player need not pause for a volume change.
     */
    @Override
    protected boolean isPlayerNeedPause() {
        return false;
    }
}
