/*
 * Source of the transform stream: on subscription it gives the emitter to the stage, which then
 * pushes gesture types into it from emitTransformUpdate.
 */
package com.dordeno.vivacut.editor.stage.clipedit.base;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class KeyFrameStreamSubscriber implements ObservableOnSubscribe {
    private final ClipEditBaseStage stage;

    public KeyFrameStreamSubscriber(ClipEditBaseStage stage) {
        this.stage = stage;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        stage.setTransformEmitter(emitter);
    }
}
