/*
 * Common base for paint operations that holds the index of the paint layer they act on.
 */
package com.dordeno.engine.layers.work.operate.layer;

public abstract class BasePaintOp extends BaseLayerOperate {

    protected final int groupId = 107;

    /**
     * Stays 0 when the one-argument constructor is used, unless setPaintLayerIndex changes it
     * before the run.
     */
    protected int paintLayerIndex;

    public BasePaintOp(String uuid) {
        super(uuid);
    }

    public BasePaintOp(String uuid, int index) {
        super(uuid);
        paintLayerIndex = index;
    }

    public void setPaintLayerIndex(int paintLayerIndex) {
        this.paintLayerIndex = paintLayerIndex;
    }
}
