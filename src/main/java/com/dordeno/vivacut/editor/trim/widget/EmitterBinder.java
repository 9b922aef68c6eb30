/*
 * Hands the emitter of the presenter's debounced position stream to
 * TrimGalleryPresenter.setEmitter at subscription time, so selected positions can later be pushed
 * into it.
 */
package com.dordeno.vivacut.editor.trim.widget;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class EmitterBinder implements ObservableOnSubscribe {
    private final TrimGalleryPresenter controller;

    public EmitterBinder(TrimGalleryPresenter clipEditController) {
        this.controller = clipEditController;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        try {
            this.controller.setEmitter(emitter);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * The cast to the erased type T lets checked exceptions escape unwrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
