/*
 * Bridges MusicDragAdapter's drag-start callback to an ItemTouchHelper, so touching an item's
 * handle begins an ItemTouchHelper drag of that holder.
 */
package com.dordeno.vivacut.editor.music.download;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

class TouchHelperDragListener implements MusicDragAdapter.OnStartDragListener {

    private final ItemTouchHelper itemTouchHelper;

    public TouchHelperDragListener(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }
}
