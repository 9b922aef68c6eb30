package com.dordeno.vivacut.gallery;

import io.reactivex.functions.Consumer;
class FirstToggleConsumer implements Consumer {
    private final GalleryFragment.Board fragment;

    public FirstToggleConsumer(GalleryFragment.Board frag) {
        fragment = frag;
    }

    /**
     * Any throwable from onNextProcessed is rethrown as is, without wrapping, and a non-Boolean value
     * fails the cast.
     */
    @Override
    public void accept(Object o) {
        try {
            fragment.onNextProcessed((Boolean) o);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
