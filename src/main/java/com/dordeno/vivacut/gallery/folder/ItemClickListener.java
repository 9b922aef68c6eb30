/*
 * Row click handler that ties one view holder to its adapter. Each click delegates to
 * onItemClicked, which reads the holder's position at that moment.
 */
package com.dordeno.vivacut.gallery.folder;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    private final FolderAdapter adapter;
    private final FolderAdapter.AlbumViewHolder viewHolder;

    public ItemClickListener(FolderAdapter adapter, FolderAdapter.AlbumViewHolder viewHolder) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {
        adapter.onItemClicked(viewHolder, view);
    }
}
