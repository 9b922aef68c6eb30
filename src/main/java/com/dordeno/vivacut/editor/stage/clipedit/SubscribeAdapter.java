package com.dordeno.vivacut.editor.stage.clipedit;

import b.a.n;
import b.a.o;

class SubscribeAdapter implements o {

    private final ClipEditController source;

    public SubscribeAdapter(ClipEditController source) {
        this.source = source;
    }

    /**
     * Hands the given emitter straight to source.subscribeFreezeFrame.
     */
    @Override
    public void a(n emitter) throws Exception {
        source.subscribeFreezeFrame(emitter);
    }
}
