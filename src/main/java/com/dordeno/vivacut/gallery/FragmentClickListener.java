/*
 * Forwards each click on the view it is set on to onH5Click of the GalleryFragment given at
 * construction.
 */
package com.dordeno.vivacut.gallery;

import android.view.View;

class FragmentClickListener implements View.OnClickListener {
    private final GalleryFragment fragment;

    public FragmentClickListener(GalleryFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(View v) {
        fragment.onH5Click(v);
    }
}
