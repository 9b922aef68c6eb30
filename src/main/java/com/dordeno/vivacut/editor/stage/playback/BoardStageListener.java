package com.dordeno.vivacut.editor.stage.playback;

/**
 * 板块事件
 */
class BoardStageListener implements com.dordeno.jallarix.base.command.observer.OperationObserver {
    private final ClipSplitStage.StageListener stageCallback;

    public BoardStageListener(ClipSplitStage.StageListener stageCallback) {
        this.stageCallback = stageCallback;
    }

    /**
     * Forwards every edit operation unchanged to the split stage listener. No filtering or state
     * is kept here.
     */
    @Override
    public void onStageEvent(com.dordeno.jallarix.command.model.EditOperation event) {
        stageCallback.onEditEvent(event);
    }
}
