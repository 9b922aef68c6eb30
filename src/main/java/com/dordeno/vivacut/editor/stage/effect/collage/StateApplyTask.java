/*
 * Runnable that captures a stage and a scale-rotate view state when built, and applies that state
 * to the stage later, when it runs.
 */
package com.dordeno.vivacut.editor.stage.effect.collage;

import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;

class StateApplyTask implements Runnable {

    private final CollageStage presenter;
    private final ScaleRotateViewState state;

    public StateApplyTask(CollageStage presenter, ScaleRotateViewState state) {
        this.presenter = presenter;
        this.state = state;
    }

    @Override
    public void run() {
        presenter.applyScaleViewState(state);
    }
}
