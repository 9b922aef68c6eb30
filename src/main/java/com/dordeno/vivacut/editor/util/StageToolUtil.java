package com.dordeno.vivacut.editor.util;

import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.vivacut.editor.controller.service.PlayerService;

/**
 * What every enabled tool of an effect stage does on a click before its own work: playback stops,
 * so the tool edits the effect at a still frame.
 */
public final class StageToolUtil {

    private StageToolUtil() {
    }

    public static void onToolItemClick(PlayerService playerService, EffectDataModel effectDataModel) {
        if (playerService != null && effectDataModel != null) {
            playerService.pause();
        }
    }
}
