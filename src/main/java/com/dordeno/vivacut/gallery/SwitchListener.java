/*
 * Passes the flag from each MultiSelectSwitchView selection change unchanged to setBoardVisible on
 * the GalleryFragment given at construction.
 */
package com.dordeno.vivacut.gallery;

import com.dordeno.vivacut.gallery.widget.MultiSelectSwitchView;

class SwitchListener implements MultiSelectSwitchView.SelectionChangeListener {
    private final GalleryFragment fragment;

    public SwitchListener(GalleryFragment frag) {
        fragment = frag;
    }

    @Override
    public void onSelectionChanged(boolean flag) {
        fragment.setBoardVisible(flag);
    }
}
