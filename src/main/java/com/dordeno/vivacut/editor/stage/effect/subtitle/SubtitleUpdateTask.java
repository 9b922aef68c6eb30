/*
 * Runnable that captures a stage and a ScaleRotateViewState at construction and, when run, passes
 * that state to the stage's refreshTextState.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle;

import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;

class SubtitleUpdateTask implements Runnable {

    private final SubtitleEditStage owner;
    private final ScaleRotateViewState state;

    public SubtitleUpdateTask(SubtitleEditStage owner, ScaleRotateViewState state) {
        this.owner = owner;
        this.state = state;
    }

    @Override
    public void run() {
        owner.refreshTextState(state);
    }
}
