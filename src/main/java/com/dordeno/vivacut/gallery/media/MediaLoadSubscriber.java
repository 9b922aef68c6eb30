/*
 * Supplies the subscribe step of an RxJava Observable. On each subscription it passes the stored
 * item list and the emitter to the fragment's loadGroupInBackground, which does the loading and
 * emitting. Any Throwable raised there is rethrown unchanged through sneakyThrow.
 */
package com.dordeno.vivacut.gallery.media;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

class MediaLoadSubscriber implements ObservableOnSubscribe {
    private final MediaFragment fragment;
    private final List items;

    public MediaLoadSubscriber(MediaFragment fragment, List items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public void subscribe(ObservableEmitter subscriber) {
        try {
            fragment.loadGroupInBackground(items, subscriber);
        } catch (Throwable throwable) {
            // sneakyThrow always throws, so this throw is never reached; it only lets the compiler
            // see the block end abruptly.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
