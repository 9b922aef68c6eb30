/*
 * Key frame that forwards values to an RxJava emitter given at construction.
 */
package com.dordeno.vivacut.editor.stage.c;

import io.reactivex.ObservableEmitter;

public class EmitterKeyFrame<T> extends KeyFrameBase {

    protected ObservableEmitter<T> emitter;

    public EmitterKeyFrame(ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    /**
     * Returns false when built with a null emitter; otherwise it passes the value to onNext and
     * returns true.
     */
    public boolean emit(T t) {
        if (emitter == null) {
            return false;
        }
        emitter.onNext(t);
        return true;
    }
}
