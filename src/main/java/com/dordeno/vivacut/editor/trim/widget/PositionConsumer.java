/*
 * Receives each debounced position, already moved to the main thread, and passes it as an Integer
 * to TrimGalleryPresenter.onDebouncedPosition.
 */
package com.dordeno.vivacut.editor.trim.widget;

import io.reactivex.functions.Consumer;

class PositionConsumer implements Consumer {
    private final TrimGalleryPresenter controller;

    public PositionConsumer(TrimGalleryPresenter clipEditController) {
        this.controller = clipEditController;
    }

    @Override
    public void accept(Object position) {
        try {
            this.controller.onDebouncedPosition((Integer) position);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * The same erased-cast rethrow, so checked exceptions leave accept unwrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
