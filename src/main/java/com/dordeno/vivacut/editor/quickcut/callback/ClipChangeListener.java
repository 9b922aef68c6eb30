/*
 * Reports a clip moved between positions with its view holder, or a changed position range.
 */
package com.dordeno.vivacut.editor.quickcut.callback;

import androidx.recyclerview.widget.RecyclerView;

public interface ClipChangeListener {
    public abstract void onItemMoved(int fromPos, int toPos, RecyclerView.ViewHolder viewHolder);

    public abstract void onItemsChanged(int fromPos, int toPos);
}
