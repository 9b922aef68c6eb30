/*
 * Receives volume slider changes, pausing playback and mirroring each value in the toolbar
 * indicator. It commits the value through the controller once the change is complete.
 */
package com.dordeno.vivacut.editor.stage.effect.toolbar;

import com.dordeno.vivacut.editor.controller.service.PlayerService;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayChangeCallback;

public final class VolumeListener implements OverlayChangeCallback {
    VolumeListener(VolumeListenerFactory volumeListenerFactory) {
        this.factory = volumeListenerFactory;
    }

    @Override
    public void onValueChanged(int value, int secondValue, int typeOfChange, int action) {
        PlayerService playerService = factory.toolStage.getPlayerService();
        if (playerService != null) {
            playerService.pause();
        }
        // Every change, partial or final, pauses playback and updates the indicator. Only the
        // combination checked below commits, and a missing controller skips the commit.
        ToolStage.toolAdapterOf(factory.toolStage).setItemIndicator(1, value);

        // Only commit the volume to the effect once the change is finished
        if (action == 1 && typeOfChange == 2) {
            ToolController mController = factory.toolStage.getMController();
            if (mController != null) {
                mController.applyVolume(value);
            }
        }
    }

    final VolumeListenerFactory factory;
}
