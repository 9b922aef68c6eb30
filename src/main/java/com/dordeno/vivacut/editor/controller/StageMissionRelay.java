/*
 * Observable source holding one media mission. Each subscription calls
 * EditorStageController.emitSingleFile with that mission and the new emitter, and any exception it
 * throws propagates out of subscribe.
 */
package com.dordeno.vivacut.editor.controller;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import com.dordeno.vivacut.router.model.MediaMissionModel;

class StageMissionRelay implements ObservableOnSubscribe {

    private final MediaMissionModel missionModel;

    public StageMissionRelay(MediaMissionModel missionModel) {
        this.missionModel = missionModel;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) throws Exception {
        EditorStageController.emitSingleFile(missionModel, emitter);
    }
}
