/*
 * Sends a layer's position info to the engine, either a PositionInfo given by the caller or, with
 * the Layer constructor, one whose size is fitted from the layer's media size into its stream
 * size. beforeOperate builds the fitted info, so posInfo is ready before operateRun passes it,
 * together with the fastRefresh flag, to LayerApi. findSeekTarget returns null for this operation.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.QELogger;
import com.dordeno.engine.layers.entity.VeMSize;
import com.dordeno.engine.layers.model.effect.PositionInfo;
import com.dordeno.engine.layers.model.newlayer.Layer;
import com.dordeno.engine.layers.model.newlayer.impl.PrimalLayer;
import com.dordeno.engine.layers.project.layer.LayerApi;
import com.dordeno.engine.layers.utils.QESizeUtil;
import com.dordeno.engine.layers.work.BaseOperate;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpPosInfo extends BaseOperate {
    private PositionInfo posInfo;
    private boolean fastRefresh;
    private boolean isFitOut;

    public LayerOpPosInfo(String uuid, PositionInfo posInfo) {
        super(uuid);
        this.posInfo = posInfo;
    }

    /**
     * posInfo stays null here and is built in initFitPosInfo, but only for a PrimalLayer; for any
     * other layer operateRun sends null.
     */
    public LayerOpPosInfo(Layer layer, boolean isFitOut) {
        super(layer);
        this.isFitOut = isFitOut;
    }

    public LayerOpPosInfo setFastRefresh(boolean fastRefresh) {
        this.fastRefresh = fastRefresh;
        return this;
    }

    @Override
    protected void beforeOperate(QAEBaseComp comp) {
        super.beforeOperate(comp);
        initFitPosInfo();
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        int result = LayerApi.setPositionInfo(comp, uuid, posInfo, fastRefresh);
        return result == 0;
    }

    @Override
    protected QAEBaseComp findSeekTarget(QAEBaseComp mainComp) {
        return null;
    }

    private void initFitPosInfo() {
        // A posInfo supplied by the caller skips the fit, so only the Layer constructor reaches
        // it.
        if (posInfo == null && layer instanceof PrimalLayer) {
            // Starts from the layer's current position info so that only the size fields are
            // overwritten below.
            posInfo = new PositionInfo(((PrimalLayer) layer).getPositionInfo());
            VeMSize streamSize = layer.getStreamSize();
            VeMSize sourceSize = ((PrimalLayer) layer).getMediaSourceSize();
            VeMSize posSize;

            // Any z rotation that is not a multiple of 180 swaps the source width and height, so a
            // 1920x1080 source at 90 degrees is fitted as 1080x1920.
            if (posInfo.degree.z % 180 != 0) {
                // 旋转 90/270 度时宽高互换
                VeMSize size = new VeMSize(sourceSize.height, sourceSize.width);
                if (isFitOut) {
                    posSize = QESizeUtil.getFitOutSize(size, streamSize);
                } else {
                    posSize = QESizeUtil.getFitInSize(size, streamSize);
                }
            } else {
                if (isFitOut) {
                    posSize = QESizeUtil.getFitOutSize(sourceSize, streamSize);
                } else {
                    posSize = QESizeUtil.getFitInSize(sourceSize, streamSize);
                }
            }

            QELogger.d(TAG, "initFitPosInfo() " + posInfo
                    + ", source size: " + sourceSize + ", fit size: " + posSize);

            // When no fit size comes back, posInfo keeps the size taken from the layer.
            if (posSize == null) {
                return;
            }

            posInfo.size.x = posSize.width;
            posInfo.size.y = posSize.height;
        }
    }
}
