package com.dordeno.vivacut.editor.controller;

import com.dordeno.vivacut.router.model.MediaMissionModel;

/**
 * Holds one mission model and passes it, with the emitter, to the static single-file emitter.
 */
class StageMissionRelay implements b.a.o {

    private final MediaMissionModel missionModel;

    public StageMissionRelay(MediaMissionModel missionModel) {
        this.missionModel = missionModel;
    }

    @Override
    public void a(b.a.n emitter) {
        EditorStageController.emitSingleFile(missionModel, emitter);
    }
}
