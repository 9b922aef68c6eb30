/*
 * Sets a layer's mirror value, and on undo restores the value read just before the change. The
 * undo is custom, so it depends on operateRun having stored oldMirror first.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.model.Mirror;
import com.dordeno.engine.layers.model.newlayer.Layer;
import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;
import com.dordeno.engine.layers.utils.AeCompUtils;
import com.dordeno.engine.layers.work.BaseOperate;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpMirror extends BaseOperate {

    private final Mirror mirror;
    private Mirror oldMirror;

    public LayerOpMirror(Layer modifyEntity, Mirror mirror) {
        super(modifyEntity);
        this.mirror = mirror;
    }

    @Override
    protected boolean operateRun(QAEBaseComp root) {
        // Description: 记录旧的翻转
        QAEBaseComp comp = AeCompUtils.findByUuid(root, uuid);
        // This is read before the update. Reading it afterwards would capture the new value, and
        // undo would restore that same value.
        oldMirror = AeCompUtils.getMirror(comp);
        return AeCompProjectOps.updateMirror(root, uuid, mirror) == 0;
    }

    @Override
    protected boolean operateUndo(QAEBaseComp root) {
        // oldMirror is null if no run has happened.
        return AeCompProjectOps.updateMirror(root, uuid, oldMirror) == 0;
    }

    @Override
    protected boolean isDefaultUndo() {
        return false;
    }
}
