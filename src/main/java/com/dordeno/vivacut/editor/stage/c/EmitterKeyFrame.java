package com.dordeno.vivacut.editor.stage.c;

import b.a.n;

public class EmitterKeyFrame<T> extends KeyFrameBase {

    protected n<T> emitter;

    public EmitterKeyFrame(n<T> emitter) {
        this.emitter = emitter;
    }

    /**
     * Returns false and drops the value when built with a null emitter.
     */
    public boolean emit(T t) {
        if (emitter == null) {
            return false;
        }
        emitter.onNext(t);
        return true;
    }
}
