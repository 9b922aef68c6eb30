package com.dordeno.vivacut.editor.quickcut.callback;

import androidx.recyclerview.widget.RecyclerView;

public interface ClipChangeListener {
    /**
     * Receives two positions plus the view holder involved in the move.
     */
    public abstract void onItemMoved(int i, int i2, RecyclerView.ViewHolder viewHolder);

    public abstract void onItemsChanged(int i, int i2);
}
