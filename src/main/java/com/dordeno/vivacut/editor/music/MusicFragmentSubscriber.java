/*
 * Adapts the fragment's audio query to RxJava's ObservableOnSubscribe. The emitter goes straight
 * to the fragment, and anything the fragment throws, checked or not, is rethrown unchanged.
 */
package com.dordeno.vivacut.editor.music;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

// delegates the subscription to the fragment
class MusicFragmentSubscriber implements ObservableOnSubscribe {

    private final XYMusicFragment fragment;

    public MusicFragmentSubscriber(XYMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        try {
            fragment.queryAudioInfo(emitter);
        } catch (Throwable e) {
            // sneakyThrow never returns; the throw keyword only lets the compiler accept that the
            // catch block ends here.
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
