/*
 * Turns picture animation on or off for one layer, and undoes by writing the opposite flag through
 * the same engine call; success means the engine returned 0.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.project.layer.LayerApi;
import com.dordeno.engine.layers.work.BaseOperate;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpPicAnim extends BaseOperate {
    private final boolean isAnimEnable;

    public LayerOpPicAnim(String uuid, boolean enable) {
        super(uuid);
        isAnimEnable = enable;
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        return handleOperate(comp, isAnimEnable);
    }

    @Override
    protected boolean operateUndo(QAEBaseComp mainComp) {
        // Undo assumes the flag was the opposite of isAnimEnable before the run; if it already
        // matched, undo flips it away from its earlier value.
        return handleOperate(mainComp, !isAnimEnable);
    }

    @Override
    protected boolean isDefaultUndo() {
        return false;
    }

    private boolean handleOperate(QAEBaseComp comp, boolean isEnable) {
        int result = LayerApi.setPicAnimEnable(comp, uuid, isEnable);
        return result == 0;
    }
}
