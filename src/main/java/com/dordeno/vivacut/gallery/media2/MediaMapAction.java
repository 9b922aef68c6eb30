/*
 * The flatMap step of the controller's load chain. It delegates to prepareData and rethrows any
 * exception unchanged, checked ones included.
 */
package com.dordeno.vivacut.gallery.media2;

import io.reactivex.functions.Function;
import io.reactivex.ObservableSource;

import com.dordeno.vivacut.explorer.b.ExplorerItemGroup;

class MediaMapAction implements Function<ExplorerItemGroup, ObservableSource<ExplorerItemGroup>> {
    private final MediaController controller;

    public MediaMapAction(MediaController controller) {
        this.controller = controller;
    }

    @Override
    public ObservableSource<ExplorerItemGroup> apply(ExplorerItemGroup itemGroup) {
        try {
            return controller.prepareData(itemGroup);
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Through erasure T becomes Throwable, so the cast passes and the original exception is thrown
     * without being wrapped. The return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
