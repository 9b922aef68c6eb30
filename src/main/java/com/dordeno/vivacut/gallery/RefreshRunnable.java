/*
 * Runnable that, when run, calls resetGreenScreenPending on the GalleryFragment given at
 * construction.
 */
package com.dordeno.vivacut.gallery;

class RefreshRunnable implements Runnable {
    private final GalleryFragment fragment;

    public RefreshRunnable(GalleryFragment frag) {
        fragment = frag;
    }

    @Override
    public void run() {
        fragment.resetGreenScreenPending();
    }
}
