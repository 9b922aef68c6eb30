package com.dordeno.vivacut.editor.stage.effect.collage;

import b.a.n;
import b.a.o;

/**
 * Hands the emitter it is given to the stage as its progress subject.
 */
class RxSubscribeTask implements o {

    private final CollageStage presenter;

    public RxSubscribeTask(CollageStage presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a(n emitter) {
        presenter.setProgressSubject(emitter);
    }
}
