/*
 * Passes a pair of boolean motion title settings for the layer with the given uuid to the project,
 * and succeeds when the call returns 0.
 */
package com.dordeno.engine.layers.work.operate.layer;

import androidx.core.util.Pair;

import com.dordeno.engine.layers.project.ops.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

public class EffectOpMotionTitleInfo extends BaseLayerOperate {

    private final Pair<Boolean, Boolean> motionTitleInfo;

    public EffectOpMotionTitleInfo(String uuid, Pair<Boolean, Boolean> info) {
        super(uuid);
        motionTitleInfo = info;
    }

    @Override
    protected boolean operateRun(QAEBaseComp project) {
        return AeCompProjectOps.setMotionTitleInfo(project, uuid, motionTitleInfo) == 0;
    }
}
