/*
 * Effect-stage host that also supplies the engine service from which the music controller reads
 * its storyboard and helper.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import com.dordeno.vivacut.editor.controller.service.EngineService;
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;

public interface MusicEngineHost extends EffectStageHost {
    EngineService getEngineService();
}
