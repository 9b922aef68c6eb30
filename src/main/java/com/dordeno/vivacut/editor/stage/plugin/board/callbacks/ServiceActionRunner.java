package com.dordeno.vivacut.editor.stage.plugin.board.callbacks;

import b.a.n;
import b.a.o;

/**
 * Forwards each call to the presenter's subscribeHelperActor with the argument unchanged.
 */
class ServiceActionRunner implements o {
    private final ColorPresenter service;

    public ServiceActionRunner(ColorPresenter colorPresenter) {
        this.service = colorPresenter;
    }

    @Override // b.a.o
    public void a(n nVar) {
        this.service.subscribeHelperActor(nVar);
    }
}
