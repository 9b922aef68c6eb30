/*
 * Sets one layer's sound tone to a float value, which the constructor receives in its speed
 * parameter; success means the engine returned 0.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.layer.LayerApi;
import com.dordeno.engine.layers.work.BaseOperate;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpSoundTone extends BaseOperate {
    private final float mSoundTone;

    public LayerOpSoundTone(String uuid, float speed) {
        super(uuid);
        mSoundTone = speed;
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        return LayerApi.setSoundTone(comp, uuid, mSoundTone) == 0;
    }
}
