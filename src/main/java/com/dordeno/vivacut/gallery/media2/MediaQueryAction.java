/*
 * The create step of the controller's load chain. It runs queryMediaGroup with the chosen source
 * type and passes on any failure unwrapped, so the stream gets the original exception.
 */
package com.dordeno.vivacut.gallery.media2;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.dordeno.vivacut.explorer.b.ExplorerItemGroup;

class MediaQueryAction implements ObservableOnSubscribe<ExplorerItemGroup> {
    private final MediaController controller;
    private final int sourceType;

    public MediaQueryAction(MediaController controller, int sourceType) {
        this.controller = controller;
        this.sourceType = sourceType;
    }

    @Override
    public void subscribe(ObservableEmitter<ExplorerItemGroup> e) {
        try {
            controller.queryMediaGroup(sourceType, e);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }

    }

    /**
     * Through erasure T becomes Throwable, so the original exception, even a checked one, is
     * thrown as is, and the stream reports it as an error.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
