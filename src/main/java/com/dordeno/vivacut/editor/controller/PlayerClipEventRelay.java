/*
 * Receives clip edit operations as a ClipEvent listener and forwards each one unchanged to the
 * player controller's handleClipEvent, on the thread that delivered it.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.jallarix.base.command.observer.ClipEvent;
import com.dordeno.jallarix.command.model.EditOperation;

class PlayerClipEventRelay implements ClipEvent {

    private final EditorPlayerController playerController;

    public PlayerClipEventRelay(EditorPlayerController playerController) {
        this.playerController = playerController;
    }

    @Override
    public void onEditEvent(EditOperation event) {
        playerController.handleClipEvent(event);
    }
}
