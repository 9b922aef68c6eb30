/*
 * Carries one grid cell's item, view, group index, in-group index and GIF flag, so a throttled
 * click on the cell can call MediaListAdapter.handleItemClick with them. The values are fixed at
 * bind time; bindItemActions creates a fresh callback on each bind.
 */
package com.dordeno.vivacut.gallery.media.adapter;

import android.view.View;

import com.dordeno.mobile.component.utils.concurrent.ClickThrottle;
import com.dordeno.vivacut.explorer.model.ExtMediaItem;

class MediaListItemClickCallback implements ClickThrottle.ThrottledClickListener {
    private final MediaListAdapter adapter;
    private final ExtMediaItem item;
    private final MediaItemView itemView;
    private final int groupIndex;
    private final int index;
    private final boolean isGif;

    public MediaListItemClickCallback(MediaListAdapter adapter, ExtMediaItem item, MediaItemView itemView, int groupIndex, int index, boolean isGif) {
        this.adapter = adapter;
        this.item = item;
        this.itemView = itemView;
        this.groupIndex = groupIndex;
        this.index = index;
        this.isGif = isGif;
    }

    @Override
    public void onClick(Object view) {
        adapter.handleItemClick(item, itemView, groupIndex, index, isGif, (View) view);
    }
}
