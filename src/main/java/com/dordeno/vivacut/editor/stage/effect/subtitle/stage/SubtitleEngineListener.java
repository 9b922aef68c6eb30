/*
 * Forwards every edit operation from the storyboard helper to its stage's package-private
 * onEngineEvent, which the stage cannot expose directly as a listener.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.stage;

import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;

/**
 * @Des 字幕 Engine 监听
 */
class SubtitleEngineListener implements EditEventListener {

    private final BaseSubtitleStage stage;

    public SubtitleEngineListener(BaseSubtitleStage stage) {
        this.stage = stage;
    }

    @Override
    public void onEditEvent(EditOperation operation) {
        stage.onEngineEvent(operation);
    }
}
