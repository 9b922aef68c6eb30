/*
 * Changes the composition's aspect ratio: it sets whether the ratio is custom and then sets a
 * stream size that RatioUtils derives from ratioSize's width-to-height quotient. The refresh event
 * asks the player for a rebuild, and the modify data is tagged as a resolution change. No layer
 * uuid is involved.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.entity.VeMSize;
import com.dordeno.engine.layers.utils.AeCompUtils;
import com.dordeno.engine.layers.utils.RatioUtils;
import com.dordeno.engine.layers.work.BaseOperate;
import com.dordeno.engine.layers.work.ModifyData;
import com.dordeno.engine.layers.work.PlayerRefreshListener;

import jallarix.engine.aecomp.QAEBaseComp;

public class LayerOpRatio extends BaseOperate {
    private final VeMSize ratioSize;
    private final boolean isOriginalRatio;

    public LayerOpRatio(VeMSize ratioSize, boolean isOriginalRatio) {
        super((String) null);
        this.ratioSize = ratioSize;
        this.isOriginalRatio = isOriginalRatio;
    }

    @Override
    protected boolean operateRun(QAEBaseComp comp) {
        AeCompUtils.setCustomRatio(comp, !isOriginalRatio);
        // Multiplying by 1.0f forces float division, so 16x9 gives about 1.78 rather than 1. Only
        // the stream-size call decides success; the result of the custom-ratio call is not read.
        return AeCompUtils.setStreamSize(comp, RatioUtils.getRatioStreamSize(ratioSize.width * 1.0f / ratioSize.height)) == 0;
    }

    @Override
    protected PlayerRefreshListener.RefreshEvent getPlayRefreshEvent() {
        PlayerRefreshListener.RefreshEvent event = super.getPlayRefreshEvent();
        event.refreshType = PlayerRefreshListener.OperaRefreshType.TYPE_REBUILD;
        return event;
    }

    @Override
    protected ModifyData getModifyData() {
        ModifyData data = super.getModifyData();
        data.extra = ModifyData.ModifyType.MODIFY_TYPE_RESOLUTION;
        return data;
    }
}
