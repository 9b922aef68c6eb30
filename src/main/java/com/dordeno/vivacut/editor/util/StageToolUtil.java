package com.dordeno.vivacut.editor.util;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.vivacut.editor.stage.base.BaseStage;

/**
 * What every enabled tool of an effect stage does on a click before its own work: playback stops,
 * so the tool edits the effect at a still frame.
 */
public final class StageToolUtil {

    private StageToolUtil() {
    }

    public static void onToolItemClick(BaseStage stage, EffectDataModel effectDataModel) {
        if (stage != null && effectDataModel != null && stage.getPlayerService() != null) {
            stage.getPlayerService().pause();
        }
    }
}
