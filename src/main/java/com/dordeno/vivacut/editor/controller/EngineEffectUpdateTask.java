/*
 * Defers a timeline refresh: when run, it hands the EditOperation captured at construction to
 * EditorEngineController.refreshTimeline, so the refresh can be queued on another thread.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.jallarix.command.model.EditOperation;

class EngineEffectUpdateTask implements Runnable {

    private final EditorEngineController engineController;
    private final EditOperation effect;

    public EngineEffectUpdateTask(EditorEngineController engineController, EditOperation effect) {
        this.engineController = engineController;
        this.effect = effect;
    }

    @Override
    public void run() {
        this.engineController.refreshTimeline(this.effect);
    }

}
