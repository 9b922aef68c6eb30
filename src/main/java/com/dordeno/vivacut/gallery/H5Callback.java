/*
 * When the H5Fragment close listener fires, it calls hideH5Fragment on the GalleryFragment given
 * at construction.
 */
package com.dordeno.vivacut.gallery;

import com.dordeno.vivacut.gallery.widget.H5Fragment;

class H5Callback implements H5Fragment.CloseListener {
    private final GalleryFragment fragment;

    public H5Callback(GalleryFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClose() {
        Boolean.valueOf(fragment.hideH5Fragment());
    }
}
