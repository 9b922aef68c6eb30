/*
 * Serves as the source of an RxJava Observable: at each subscription it hands that subscriber's
 * emitter to bindProgressEmitter on the held GalleryFragment. Any throwable from that call,
 * checked ones included, is rethrown unwrapped through the sneakyThrow cast.
 */
package com.dordeno.vivacut.gallery;

import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
class GalleryEmitter implements ObservableOnSubscribe {
    private final GalleryFragment fragment;

    public GalleryEmitter(GalleryFragment frag) {
        fragment = frag;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        try {
            fragment.bindProgressEmitter(emitter);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
