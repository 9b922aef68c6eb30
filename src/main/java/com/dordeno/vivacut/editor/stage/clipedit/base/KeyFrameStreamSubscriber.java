package com.dordeno.vivacut.editor.stage.clipedit.base;

import b.a.n;
import b.a.o;

/**
 * On subscription, hands the emitter to the stage so emitTransformUpdate can push values into the
 * stream.
 */
class KeyFrameStreamSubscriber implements o {
    private final ClipEditBaseStage stage;

    public KeyFrameStreamSubscriber(ClipEditBaseStage stage) {
        this.stage = stage;
    }

    @Override
    public void a(n emitter) {
        stage.setTransformEmitter(emitter);
    }
}
