/*
 * Mode listener that forwards each new mode index to the stage controller's dispatchVisibility,
 * unchanged and on the notifying thread.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.vivacut.editor.controller.observer.IndexListener;

class StageModeRelay implements IndexListener {

    private final EditorStageController stageController;

    public StageModeRelay(EditorStageController stageController) {
        this.stageController = stageController;
    }


    @Override
    public void onIndexChanged(int index) {
        stageController.dispatchVisibility(index);
    }
}
