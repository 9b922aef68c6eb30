package com.dordeno.vivacut.gallery;

/**
 * Passes each value to the progress text. A non-Integer fails the cast.
 */
class IntegerConsumer implements b.a.e.e_2 {
    private final GalleryFragment fragment;

    public IntegerConsumer(GalleryFragment frag) {
        fragment = frag;
    }

    @Override
    public void accept(Object o) {
        fragment.updateProgressText((Integer) o);
    }
}
