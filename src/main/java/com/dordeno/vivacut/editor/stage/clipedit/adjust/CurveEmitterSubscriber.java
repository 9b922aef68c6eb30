/*
 * On subscription, gives the curve stream's emitter to AdjustStage2.onEmitterReady, so the stage
 * can push curve edits into the debounced stream.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class CurveEmitterSubscriber implements ObservableOnSubscribe {

    private final AdjustStage2 adjustStage;

    public CurveEmitterSubscriber(AdjustStage2 adjustStage) {
        this.adjustStage = adjustStage;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) throws Exception {
        adjustStage.onEmitterReady(emitter);
    }
}
