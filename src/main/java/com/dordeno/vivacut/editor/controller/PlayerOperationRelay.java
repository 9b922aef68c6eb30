/*
 * Callback invoked when an edit operation finishes; it passes the finished operation unchanged to
 * the player controller's applyClipChange.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.jallarix.command.model.EditOperation;

class PlayerOperationRelay implements com.dordeno.jallarix.command.OperationCallback {

    private final EditorPlayerController playerController;

    public PlayerOperationRelay(EditorPlayerController playerController) {
        this.playerController = playerController;
    }

    @Override
    public void onOperationFinished(EditOperation event) {
        playerController.applyClipChange(event);
    }
}
