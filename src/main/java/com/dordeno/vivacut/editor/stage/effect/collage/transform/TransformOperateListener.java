/*
 * Callback through which TransformController hands each StateEffect event to its stage, which is
 * also the effect stage host.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.transform;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.jallarix.sdk.editor.command.StateEffect;

/**
 * Collage Transform Operate Listener.
 */
public interface TransformOperateListener extends EffectStageHost {
    void onOperate(StateEffect operate);

}
