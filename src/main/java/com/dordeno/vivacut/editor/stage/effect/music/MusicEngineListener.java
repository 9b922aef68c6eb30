/*
 * Engine event listener that forwards every edit operation to its BaseMusicStage's
 * handleEngineEvent, which does all filtering by type and group.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;

class MusicEngineListener implements EditEventListener {
    private final BaseMusicStage stage;

    public MusicEngineListener(BaseMusicStage baseMusicStage) {
        stage = baseMusicStage;
    }

    @Override
    public void onEditEvent(EditOperation operation) {
        stage.handleEngineEvent(operation);
    }

}
