/*
 * Applies the stored audio fade settings to the layer with the given uuid. The settings object is
 * passed to the project call as given, and a result of 0 means success.
 */
package com.dordeno.engine.layers.work.operate.layer;

import com.dordeno.engine.layers.model.AudioFade;
import com.dordeno.engine.layers.project.ops.AeCompProjectOps;

import jallarix.engine.aecomp.QAEBaseComp;

public class EffectOpAudioFade extends BaseLayerOperate {

    private final AudioFade audioFade;

    public EffectOpAudioFade(String uuid, AudioFade audioFade) {
        super(uuid);
        this.audioFade = audioFade;
    }

    @Override
    protected boolean operateRun(QAEBaseComp project) {
        return AeCompProjectOps.setAudioFade(project, uuid, audioFade) == 0;
    }
}
