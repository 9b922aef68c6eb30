/*
 * Adapts the command layer's edit-event callback to the stage, handing each edit operation
 * unchanged to the StageListener given at construction.
 */
package com.dordeno.vivacut.editor.stage.playback;

/**
 * 板块事件
 */
class BoardStageListener implements com.dordeno.jallarix.command.event.EditEventListener {
    private final StageListener stageCallback;

    public BoardStageListener(StageListener stageCallback) {
        this.stageCallback = stageCallback;
    }

    @Override
    public void onEditEvent(com.dordeno.jallarix.command.model.EditOperation event) {
        stageCallback.onEffectEvent(event);
    }
}
