package com.dordeno.vivacut.gallery;

import io.reactivex.functions.Consumer;
class BooleanConsumer implements Consumer {
    private final GalleryFragment fragment;

    public BooleanConsumer(GalleryFragment frag) {
        fragment = frag;
    }

    /**
     * Any throwable from onMediaListPrepared is rethrown as is, without wrapping, and a non-Boolean
     * value fails the cast.
     */
    @Override
    public void accept(Object o) {
        try {
            fragment.onMediaListPrepared((Boolean) o);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
