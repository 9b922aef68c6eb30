/*
 * Binds one effect operation to the player controller so that applyEffectChange can be deferred as
 * a Runnable. The operation is captured at construction and is reused if run is called more than
 * once.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.jallarix.sdk.editor.command.EffectOperation;

class PlayerEventTask implements Runnable {


    private final EditorPlayerController playerController;
    private final EffectOperation event;

    public PlayerEventTask(EditorPlayerController playerController, EffectOperation event) {
        this.playerController = playerController;
        this.event = event;
    }


    @Override
    public void run() {
        playerController.applyEffectChange(event);
    }
}
