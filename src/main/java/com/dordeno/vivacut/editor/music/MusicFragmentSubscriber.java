package com.dordeno.vivacut.editor.music;

import b.a.n;
import b.a.o;

// delegates the subscription to the fragment
class MusicFragmentSubscriber implements o {

    private final XYMusicFragment fragment;

    public MusicFragmentSubscriber(XYMusicFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(n emitter) {
        try {
            fragment.queryAudioInfo(emitter);
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // rethrows a checked throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
