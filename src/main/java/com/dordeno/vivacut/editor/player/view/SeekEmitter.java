package com.dordeno.vivacut.editor.player.view;

import b.a.n;
import b.a.o;

/**
 * On subscription, hands the emitter and starting progress to the controller.
 */
class SeekEmitter implements o {
    private final NormalControllerViewView controller;
    private final int progress;

    public SeekEmitter(NormalControllerViewView controller, int progress) {
        this.controller = controller;
        this.progress = progress;
    }

    @Override
    public void a(n e) throws Exception {
        controller.subscribeSeek(progress, e);
    }
}
