/*
 * Sets a layer's repeat mode and then its source range to start at 0 with repeatLength, without
 * pausing the player.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.entity.VeRange;
import com.dordeno.engine.layers.model.aware.IMediaAware;
import com.dordeno.engine.layers.project.layer.LayerApi;
import com.dordeno.engine.layers.work.BaseOperate;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpRepeat extends BaseOperate {
    private final IMediaAware.Repeat repeat;
    /**
     * Stays -1 unless setRepeatLength is called, and is passed as the range length either way.
     */
    private int repeatLength = -1;

    public LayerOpRepeat(String uuid, IMediaAware.Repeat repeat) {
        super(uuid);
        this.repeat = repeat;
    }

    public LayerOpRepeat setRepeatLength(int repeatLength) {
        this.repeatLength = repeatLength;
        return this;
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        int result = LayerApi.setRepeat(comp, uuid, repeat);
        // Both calls always run, and ORing their codes makes a nonzero result from either one a
        // failure.
        result |= LayerApi.setLayerSrcRange(comp, uuid, new VeRange(0, repeatLength));
        return result == 0;
    }

    @Override
    protected boolean isPlayerNeedPause() {
        return false;
    }
}
