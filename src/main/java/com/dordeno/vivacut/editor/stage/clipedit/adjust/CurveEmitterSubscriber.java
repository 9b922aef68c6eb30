package com.dordeno.vivacut.editor.stage.clipedit.adjust;

import b.a.n;
import b.a.o;

/**
 * Called when the curve stream is subscribed. It passes the emitter to the stage.
 */
class CurveEmitterSubscriber implements o {

    private final AdjustStage2 adjustStage;

    public CurveEmitterSubscriber(AdjustStage2 adjustStage) {
        this.adjustStage = adjustStage;
    }

    @Override
    public void a(n emitter) throws Exception {
        adjustStage.onEmitterReady(emitter);
    }
}
