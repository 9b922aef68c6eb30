/*
 * Passes each item from an RxJava stream to updateProgressText on the held fragment; a non-Integer
 * item fails the cast.
 */
package com.dordeno.vivacut.gallery;

import io.reactivex.functions.Consumer;
class IntegerConsumer implements Consumer {
    private final GalleryFragment fragment;

    public IntegerConsumer(GalleryFragment frag) {
        fragment = frag;
    }

    @Override
    public void accept(Object o) throws Exception {
        fragment.updateProgressText((Integer) o);
    }
}
