/*
 * Forwards each MediaRefreshListener refresh request to the owning MediaFragment's refresh method
 * and keeps no state of its own.
 */
package com.dordeno.vivacut.gallery.media;

class MediaFragmentRefreshCallback implements MediaRefreshListener {
    private final MediaFragment fragment;

    public MediaFragmentRefreshCallback(MediaFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void refresh() {
        fragment.refresh();
    }
}
