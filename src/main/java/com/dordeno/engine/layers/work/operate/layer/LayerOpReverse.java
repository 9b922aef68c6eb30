/*
 * Sets reverse playback with a given mode on one layer, and undoes it by sending the opposite
 * reversed flag with the same mode. Success in either direction means the engine returned 0.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.model.aware.IMediaAware;
import com.dordeno.engine.layers.project.layer.LayerApi;
import com.dordeno.engine.layers.work.BaseOperate;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpReverse extends BaseOperate {
    private final IMediaAware.Reverse mode;
    private final boolean reversed;

    public LayerOpReverse(String uuid, boolean isReverse, boolean ignoreLimit) {
        // This shorthand always uses REAL_TIME mode, and ignoreLimit true turns reversal on even
        // when isReverse is false.
        this(uuid, IMediaAware.Reverse.REAL_TIME, isReverse || ignoreLimit);
    }

    public LayerOpReverse(String uuid, IMediaAware.Reverse mode, boolean reversed) {
        super(uuid);
        this.mode = mode;
        this.reversed = reversed;
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        return LayerApi.setReverse(comp, uuid, mode, reversed) == 0;
    }

    @Override
    protected boolean operateUndo(QAEBaseComp comp) {
        return LayerApi.setReverse(comp, uuid, mode, !reversed) == 0;
    }

    @Override
    protected boolean isDefaultUndo() {
        return false;
    }
}
