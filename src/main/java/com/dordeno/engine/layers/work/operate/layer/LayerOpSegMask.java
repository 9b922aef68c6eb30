/*
 * Hands a bitmap segmentation mask to the engine for one layer; the operation succeeds when
 * LayerApi.setSegMask returns 0.
 */
package com.dordeno.engine.layers.work.operate.layer;

import android.graphics.Bitmap;

import com.dordeno.engine.layers.project.layer.LayerApi;
import com.dordeno.engine.layers.work.BaseOperate;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpSegMask extends BaseOperate {
    private final Bitmap segMask;

    public LayerOpSegMask(String uuid, Bitmap segMask) {
        super(uuid);
        this.segMask = segMask;
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        return LayerApi.setSegMask(comp, uuid, segMask) == 0;
    }
}
