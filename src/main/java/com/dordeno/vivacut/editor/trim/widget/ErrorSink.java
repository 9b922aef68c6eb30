/*
 * Error consumer for the debounced position stream: it passes each error to
 * TrimGalleryPresenter.ignoreError, whose body is empty, so errors are dropped.
 */
package com.dordeno.vivacut.editor.trim.widget;

import io.reactivex.functions.Consumer;

class ErrorSink implements Consumer {
    /**
     * Shared stateless instance.
     */
    public static final ErrorSink instance = new ErrorSink();

    public ErrorSink() {
    }

    @Override
    public void accept(Object error) {
        try {
            TrimGalleryPresenter.ignoreError((Throwable) error);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
