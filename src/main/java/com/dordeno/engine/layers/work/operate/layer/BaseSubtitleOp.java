/*
 * Base for subtitle operations that fixes the text index they act on at construction.
 */
package com.dordeno.engine.layers.work.operate.layer;

public abstract class BaseSubtitleOp extends BaseLayerOperate {

    protected final int textIndex;

    public BaseSubtitleOp(String uuid, int index) {
        super(uuid);
        textIndex = index;
    }
}
