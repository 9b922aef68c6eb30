package com.dordeno.vivacut.gallery;

import io.reactivex.functions.Consumer;
class ThirdToggleConsumer implements Consumer {
    private final GalleryFragment.ReplaceBoardView fragment;

    public ThirdToggleConsumer(GalleryFragment.ReplaceBoardView frag) {
        fragment = frag;
    }

    /**
     * Any throwable from onReplaceProcessed is rethrown as is, without wrapping, and a non-Boolean value
     * fails the cast.
     */
    @Override
    public void accept(Object o) {
        try {
            fragment.onReplaceProcessed((Boolean) o);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
