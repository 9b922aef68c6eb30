/*
 * Registers as an EditEventListener on behalf of the player controller and forwards every edit
 * operation to its handleEditorAction, with no filtering of its own.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.jallarix.command.event.EditEventListener;
import com.dordeno.jallarix.command.model.EditOperation;

class PlayerEditEventRelay implements EditEventListener {

    private final EditorPlayerController playerController;

    public PlayerEditEventRelay(EditorPlayerController playerController) {
        this.playerController = playerController;
    }

    @Override
    public void onEditEvent(EditOperation event) {
        playerController.handleEditorAction(event);
    }
}
