/*
 * Reacts to a media refresh notification by calling hide on the GalleryFragment given at
 * construction.
 */
package com.dordeno.vivacut.gallery;

import com.dordeno.vivacut.gallery.media.MediaRefreshListener;

class MediaCallback implements MediaRefreshListener {
    private final GalleryFragment fragment;

    public MediaCallback(GalleryFragment frag) {
        fragment = frag;
    }

    @Override
    public void refresh() {
        fragment.hide();
    }
}
