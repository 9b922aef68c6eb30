/*
 * Forwards adapter group clicks to FolderFragment.onGroupSelected, which applies its own activity
 * and listener checks.
 */
package com.dordeno.vivacut.gallery.folder;

import com.dordeno.vivacut.explorer.model.MediaGroupItem;

class FolderItemListener implements FolderAdapter.OnGroupClickListener {
    private final FolderFragment fragment;

    public FolderItemListener(FolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGroupClicked(MediaGroupItem groupItem) {
        fragment.onGroupSelected(groupItem);
    }
}
