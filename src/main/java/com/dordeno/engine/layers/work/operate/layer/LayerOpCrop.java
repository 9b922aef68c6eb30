/*
 * Sets a crop rectangle on the layer with the given uuid through updateCrop, with status 0 meaning
 * success.
 */
package com.dordeno.engine.layers.work.operate.layer;

import android.graphics.Rect;

import com.dordeno.engine.layers.project.aecomp.AeCompProjectOps;
import com.dordeno.engine.layers.work.BaseOperate;
import com.dordeno.engine.layers.work.ModifyData;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpCrop extends BaseOperate {

    private final Rect cropRect;

    public LayerOpCrop(String uuid, Rect cropRect) {
        super(uuid);
        this.cropRect = cropRect;
    }

    @Override
    protected boolean operateRun(QAEBaseComp root) {
        return AeCompProjectOps.updateCrop(root, uuid, cropRect) == 0;
    }

    @Override
    protected ModifyData getModifyData() {
        final ModifyData modifyData = super.getModifyData();
        // A crop is reported with the resolution modify type, added on top of the base modify
        // data.
        modifyData.extra = ModifyData.ModifyType.MODIFY_TYPE_RESOLUTION;
        return modifyData;
    }
}
