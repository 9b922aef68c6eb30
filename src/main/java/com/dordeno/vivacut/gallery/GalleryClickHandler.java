/*
 * Receives clicks from ClickThrottle, casts the clicked object to View and passes it to
 * onBackIconClick of the held GalleryFragment.
 */
package com.dordeno.vivacut.gallery;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;

class GalleryClickHandler implements ClickThrottle.ThrottledClickListener {
    private final GalleryFragment fragment;

    public GalleryClickHandler(GalleryFragment frag) {
        fragment = frag;
    }

    @Override
    public void onClick(Object v) {
        fragment.onBackIconClick((View) v);
    }
}
