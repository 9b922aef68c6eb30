/*
 * Single-method callback notified with the view holder whose drag has started.
 */
package com.dordeno.vivacut.editor.quickcut.callback;

import androidx.recyclerview.widget.RecyclerView;

public interface ClipDragCallback {
    public abstract void onDragStarted(RecyclerView.ViewHolder viewHolder);
}
