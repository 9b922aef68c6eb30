/*
 * Callback receiving a single operation reported as dropped.
 */
package com.dordeno.engine.layers.work;

public interface OnOperateDroppedListener {
    void onOperateDropped(BaseOperate<?> operate);
}
