/*
 * Applies an overlay blend to a layer. If the layer already uses the same blend template, only the
 * level is updated; otherwise blend and level are set together.
 */
package com.dordeno.engine.layers.work.operate.layer;

import android.text.TextUtils;

import com.dordeno.engine.layers.project.ops.AeCompProjectOps;
import com.dordeno.engine.layers.utils.AeCompUtils;

import jallarix.engine.aecomp.QAEBaseComp;

public class EffectOpOverlay extends BaseLayerOperate {

    private final String blendXyt;
    private final int level;
    /**
     * Starts true and is cleared in operateRun once the blend is found unchanged. Nothing sets it
     * back to true, so a rerun stays on the level-only path.
     */
    private boolean isOverlayChange = true;

    public EffectOpOverlay(String uuid, String blendXyt, int level) {
        super(uuid);
        this.blendXyt = blendXyt;
        this.level = level;
    }

    @Override
    protected boolean operateRun(QAEBaseComp project) {
        String prjBlend = AeCompUtils.getBlendXyt(project, uuid);
        // same blend template already applied: only the level needs updating
        if (prjBlend != null && TextUtils.equals(prjBlend, blendXyt)) {
            isOverlayChange = false;
        }
        int ret;
        // For example, if the layer already has blend "A" and "A" is passed again, only
        // updateOverlayLevel runs.
        if (isOverlayChange) {
            ret = AeCompProjectOps.setOverlay(project, uuid, blendXyt, level);
        } else {
            ret = AeCompProjectOps.updateOverlayLevel(project, uuid, level);
        }
        return ret == 0;
    }
}
